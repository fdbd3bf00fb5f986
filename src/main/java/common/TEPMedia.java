/*
 * Holds a paper size in inches and the resolution it prints at in dots per inch.
 */
package common;

public class TEPMedia {

    public double width;
    public double height;
    public int dpi;

    public void set(double width, double height, int dpi) {
        this.width = width;
        this.height = height;
        this.dpi = dpi;
    }
}
