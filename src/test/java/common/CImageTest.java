/*
 * Tests CImage against small generated PNGs that are written to a temporary folder and opened as
 * streams, checking single pixel colours of the result. The tests cover paper lookup by name,
 * fitting a photo onto a print with or without a background, clockwise rotation for several image
 * types, unreadable input, and aspect-keeping resizing.
 */
package common;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.IndexColorModel;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import javax.imageio.ImageIO;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CImageTest {

    /**
     * Plain RGB values without alpha, compared against pixels masked by rgb().
     */
    private static final int RED = 0xFF0000, BLUE = 0x0000FF, GREEN = 0x00FF00, BLACK = 0;

    @TempDir
    Path dir;

    // A portrait photo, red above blue.
    private FileInputStream portraitPhoto() throws IOException {
        // 20 x 40 px, so the photo is taller than wide and the red half is at its top.
        BufferedImage photo = new BufferedImage(20, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = photo.createGraphics();
        g.setColor(Color.RED);
        g.fillRect(0, 0, 20, 20);
        g.setColor(Color.BLUE);
        g.fillRect(0, 20, 20, 20);
        return write(photo, "photo.png");
    }

    private FileInputStream background(int size) throws IOException {
        BufferedImage background = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = background.createGraphics();
        g.setColor(Color.GREEN);
        g.fillRect(0, 0, size, size);
        return write(background, "background" + size + ".png");
    }

    private FileInputStream write(BufferedImage image, String name) throws IOException {
        File file = dir.resolve(name).toFile();
        ImageIO.write(image, "png", file);
        return new FileInputStream(file);
    }

    /**
     * Drops the alpha byte so opaque and translucent pixels compare equal to the constants.
     */
    private static int rgb(BufferedImage image, int x, int y) {
        return image.getRGB(x, y) & 0xFFFFFF;
    }

    @Test
    void mediaFromName() {
        TEPMedia media = CImage.getMediaFromName("5x7");
        assertEquals(5.1, media.width);
        assertEquals(7.1, media.height);
        assertEquals(300, media.dpi);
        // An unrecognised name still yields media, with the 4.1 x 6.1 default size.
        TEPMedia unknown = CImage.getMediaFromName("A4");
        assertEquals(4.1, unknown.width);
        assertEquals(6.1, unknown.height);
    }

    @Test
    void portraitPhotoIsTurnedScaledAndCentredOnLandscapePrint() throws IOException {
        BufferedImage print = CImage.checkOrientation(100, 40, portraitPhoto());
        assertEquals(100, print.getWidth());
        assertEquals(40, print.getHeight());
        // turned clockwise to 40x20, scaled to 80x40, centred from x 10
        assertEquals(BLACK, rgb(print, 5, 20));
        // The clockwise turn moves red from the top to the right, so blue spans x 10 to 50 and red
        // 50 to 90.
        assertEquals(BLUE, rgb(print, 30, 20));
        assertEquals(RED, rgb(print, 70, 20));
        assertEquals(BLACK, rgb(print, 95, 20));
    }

    @Test
    void backgroundShowsAroundThePhotoUnlessTooSmall() throws IOException {
        // A 200 px background covers the whole 100 x 40 print, so it shows green in the margins
        // left by the photo.
        BufferedImage print = CImage.backgroundImage(100, 40, background(200), portraitPhoto());
        assertEquals(GREEN, rgb(print, 5, 20));
        assertEquals(BLUE, rgb(print, 30, 20));
        assertEquals(RED, rgb(print, 70, 20));

        // A 50 px background is narrower than the 100 px print, so it is not drawn and the margins
        // stay black, while the photo is still placed.
        BufferedImage small = CImage.backgroundImage(100, 40, background(50), portraitPhoto());
        assertEquals(BLACK, rgb(small, 5, 20));
        assertEquals(RED, rgb(small, 70, 20));
    }

    @Test
    void rotateTurnsClockwise() throws IOException {
        BufferedImage image = new BufferedImage(4, 2, BufferedImage.TYPE_INT_RGB);
        // Red marks the top-left pixel of a 4 x 2 image to follow it through each turn: 90 moves
        // it to (1,0) on a 2 x 4 image, 180 to (3,1), and 270 to (0,3).
        image.setRGB(0, 0, RED);
        BufferedImage r90 = CImage.rotateImage(image, 90);
        assertEquals(2, r90.getWidth());
        assertEquals(4, r90.getHeight());
        assertEquals(RED, rgb(r90, 1, 0));
        BufferedImage r180 = CImage.rotateImage(image, 180);
        assertEquals(4, r180.getWidth());
        assertEquals(RED, rgb(r180, 3, 1));
        assertEquals(BLACK, rgb(r180, 0, 0));
        BufferedImage r270 = CImage.rotateImage(image, 270);
        assertEquals(2, r270.getWidth());
        assertEquals(RED, rgb(r270, 0, 3));

        // a red and blue palette image keeps its colours
        IndexColorModel redAndBlue = new IndexColorModel(1, 2, new byte[]{(byte) 255, 0}, new byte[]{0, 0}, new byte[]{0, (byte) 255});
        // A 1-bit palette with index 0 red and 1 blue; new pixels hold index 0, so everything but
        // the blue pixel reads red.
        BufferedImage palette = new BufferedImage(4, 2, BufferedImage.TYPE_BYTE_BINARY, redAndBlue);
        palette.setRGB(0, 0, BLUE);
        BufferedImage turned = CImage.rotateImage(palette, 90);
        assertEquals(BLUE, rgb(turned, 1, 0));
        assertEquals(RED, rgb(turned, 0, 0));
        // an image of a custom type, grey with alpha, turns too
        ColorModel greyAlpha = new ComponentColorModel(ColorSpace.getInstance(ColorSpace.CS_GRAY), true, false, Transparency.TRANSLUCENT, DataBuffer.TYPE_BYTE);
        // An image built from a colour model has no predefined type, and here only its turned
        // height is checked.
        BufferedImage custom = new BufferedImage(greyAlpha, greyAlpha.createCompatibleWritableRaster(4, 2), false, null);
        assertEquals(4, CImage.rotateImage(custom, 90).getHeight());
    }

    @Test
    void unreadablePhotoOrBackgroundGivesABlankPrint() throws IOException {
        // Text bytes under a .png name: the photo case gives an all-black print, and the
        // background case still returns a print at full width.
        File notAnImage = Files.write(dir.resolve("notes.png"), "not an image".getBytes()).toFile();
        BufferedImage print = CImage.checkOrientation(100, 40, new FileInputStream(notAnImage));
        assertEquals(BLACK, rgb(print, 50, 20));
        assertEquals(100, CImage.backgroundImage(100, 40, new FileInputStream(notAnImage), portraitPhoto()).getWidth());
    }

    @Test
    void resizeFitsWithinTheBoxKeepingAspect() {
        // 400 x 200 in a 100 x 100 box scales by 0.25 to 100 x 50.
        BufferedImage resized = CImage.resize(new BufferedImage(400, 200, BufferedImage.TYPE_INT_RGB), 100, 100);
        assertEquals(100, resized.getWidth());
        assertEquals(50, resized.getHeight());
        // The image sides go in as 200 then 400 and come back in the same order, each scaled by
        // 0.25.
        assertArrayEquals(new int[]{50, 100}, CImage.getFitWithinDimensions(100, 100, 200, 400));
    }
}
