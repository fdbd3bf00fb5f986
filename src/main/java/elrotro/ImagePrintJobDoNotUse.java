package elrotro;

import common.CImage;
import common.CLog;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.Image;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Prints one image on one page at the printer's own resolution. setImagePath must be called first,
 * because a null path makes new File throw NullPointerException, which print does not catch. Width
 * and height are inches, default 6 x 4.
 */
public class ImagePrintJobDoNotUse implements Printable {

    private double paperWidth = 6.0; //inches
    private double paperHeight = 4.0; //inches
    private String imagePath = null;
    private double DPI = 300.0;
    private double PPI = 72.0; // Native DPI for screens and printers

    public ImagePrintJobDoNotUse() {
    }

    @Override
    public int print(Graphics g, PageFormat pf, int page)
            throws PrinterException {
        
        // This is a single-page job. The print system may call print more than once for page 0, so
        // the image is read again each time.
        if (page > 0) {
            return Printable.NO_SUCH_PAGE;
        }

        Graphics2D g2d = (Graphics2D) g;

        // It's assumed we're running on a printer device.
        GraphicsConfiguration conf = g2d.getDeviceConfiguration();
        assert conf.getDevice().getType() == GraphicsDevice.TYPE_PRINTER;
        CLog.log("Device: "+conf.getDevice().getIDstring());
        // Retrieve the transform from 72 to device-res, base device res.
        // This is the transform that internally maps from 72 res (Points)
        // to base screen resolution, the one used internally to get the
        // expected values for Points.
        AffineTransform trans = conf.getDefaultTransform();
        
        // The physical device resolution is the number of pixels
        // per PPI Point unit that the device supports
        // (easily found from the CGD transform values...)
        DPI = trans.transform(new Point2D.Double(PPI, 0), null).getX();
        
        // Fetch the information about the paper size.
        double OPWidth = pf.getWidth();
        double OPHeight = pf.getHeight();
        double OIWidth = pf.getImageableWidth();
        double OIHeight = pf.getImageableHeight();
        double OIX = pf.getImageableX();
        double OIY = pf.getImageableY();
        CLog.log("Paper Size: "+OPWidth+" x "+OPHeight+"; Imageable: "+OIWidth+" x "+OIHeight+"; POS: "+OIX+" x "+OIY);
        // The imageable origin is in points. Moving there first keeps the image inside the
        // printable margins.
        g2d.translate(OIX, OIY);
        // Read the image
        BufferedImage image;
        try {
            image = ImageIO.read(new File(imagePath));
        } catch (IOException ex) {
            CLog.logStackTrace(ex);
            return Printable.NO_SUCH_PAGE;
        }
        if (image == null) {
            CLog.log("Cannot read image " + imagePath);
            return Printable.NO_SUCH_PAGE;
        }
        
        // Rotate - if the page and the image have different orientation
        double PaperAR = this.paperWidth / this.paperHeight;
        int imageWidth = image.getWidth(null);
        int imageHeight = image.getHeight(null);
        double ImageAR = (double) image.getWidth(null) / image.getHeight(null);
        // Rotates only when paper and image orientations differ; a square paper or image is never
        // rotated.
        if ((PaperAR < 1 && ImageAR > 1) || (PaperAR > 1 && ImageAR < 1)) {
            try {
                image = CImage.rotateImage(image, 90);
            } catch (IOException ex) {
                CLog.logStackTrace(ex);
                return Printable.NO_SUCH_PAGE;
            }
            ImageAR = (double) image.getWidth(null) / image.getHeight(null);
        }
        // Scale to fit the printable area
        int maxWidth = (int) Math.round(OIWidth / PPI * DPI);
        int maxHeight = (int) Math.round(OIHeight / PPI * DPI);
        Image scaled;
        // The limiting side is fixed, and -1 lets getScaledInstance keep the aspect ratio for the
        // other.
        if ((double) maxWidth / maxHeight > ImageAR) {
            scaled = image.getScaledInstance(-1,maxHeight, Image.SCALE_SMOOTH);
        } else {
            scaled = image.getScaledInstance(maxWidth,-1, Image.SCALE_SMOOTH);
        }

        imageWidth = scaled.getWidth(null);
        imageHeight = scaled.getHeight(null);
        // Draw the image without scaling, one image pixel to one device pixel
        g2d.scale(PPI / DPI, PPI / DPI);
        g2d.drawImage(scaled, 0, 0, null);
        // Return the result
        return Printable.PAGE_EXISTS;
    }

    public void setWidth(double width) {
        this.paperWidth = width;
    }

    public void setHeight(double height) {
        this.paperHeight = height;
    }

    public void setImagePath(String path) {
        this.imagePath = path;
    }
}
