/*
 * Builds print-sized RGB pictures: a photo is read from a stream, turned a quarter turn when its
 * orientation differs from the print area, scaled to fit inside that area with its aspect ratio
 * kept, and centred on a black canvas. backgroundImage can first lay the top-left crop of a
 * background picture on that canvas. backgroundImage and checkOrientation share this path, passing
 * the photo to rotateImage and then to resize, which sizes it through getFitWithinDimensions. Read
 * failures are logged, and the canvas is returned with whatever was drawn before the failure.
 */
package common;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

public class CImage {

    /**
     * Neither stream is closed here, so the caller keeps ownership of both.
     */
    public static BufferedImage backgroundImage(int printWidth, int printHeight, FileInputStream backgroundPath, FileInputStream imagePath) {
        BufferedImage baseImage = new BufferedImage(printWidth, printHeight, BufferedImage.TYPE_INT_RGB);
        try {
            Graphics2D g = baseImage.createGraphics();
            BufferedImage background = ImageIO.read(new BufferedInputStream(backgroundPath));
            if (background == null) {
                throw new IOException("Cannot read background image");
            }
            // A background smaller than the print area in either dimension is skipped with a log
            // line, and the canvas stays black behind the photo. A larger one is cropped to its
            // top-left printWidth by printHeight region.
            if (background.getWidth() >= printWidth && background.getHeight() >= printHeight) {
                BufferedImage subbg = background.getSubimage(0, 0, printWidth, printHeight);
                g.drawImage(subbg, 0, 0, null);
            } else {
                CLog.log("Background is not big enough to use with this print size");
            }
            BufferedImage image = ImageIO.read(new BufferedInputStream(imagePath));
            if (image == null) {
                throw new IOException("Cannot read image");
            }
            int imageWidth = image.getWidth();
            int imageHeight = image.getHeight();
            BufferedImage newImage;
            // A landscape print area rotates a portrait photo, and a portrait or square area
            // rotates a landscape photo. Square photos are never rotated.
            if (printWidth > printHeight) {
                if (imageHeight > imageWidth) {
                    newImage = CImage.rotateImage(image, 90);
                    newImage = CImage.resize(newImage, printWidth, printHeight);
                } else {
                    newImage = CImage.resize(image, printWidth, printHeight);
                }
            } else {
                if (imageWidth > imageHeight) {
                    newImage = CImage.rotateImage(image, 90);
                    newImage = CImage.resize(newImage, printWidth, printHeight);
                } else {
                    newImage = CImage.resize(image, printWidth, printHeight);
                }
            }
            // For a 1800 by 1200 area and a 3000 by 3000 photo, resize gives 1200 by 1200, so
            // startposx is (1800 - 1200) / 2 = 300 and startposy stays 0. Integer division drops
            // an odd leftover pixel.
            int startposx = 0, startposy = 0;
            if (newImage.getWidth() != printWidth) {
                startposx = (printWidth - newImage.getWidth()) / 2;
            }
            if (newImage.getHeight() != printHeight) {
                startposy = (printHeight - newImage.getHeight()) / 2;
            }
            g.drawImage(newImage, startposx, startposy, null);
        } catch (IOException ex) {
            CLog.logStackTrace(ex);
        }
        return baseImage;
    }

    /**
     * Follows the same read, rotate, fit and centre steps as backgroundImage but without a
     * background, so uncovered margins stay black. The stream is not closed here.
     */
    public static BufferedImage checkOrientation(int printWidth, int printHeight, FileInputStream imagePath) {
        BufferedImage baseImage = new BufferedImage(printWidth, printHeight, BufferedImage.TYPE_INT_RGB);
        try {
            Graphics2D g = baseImage.createGraphics();
            BufferedImage image = ImageIO.read(new BufferedInputStream(imagePath));
            if (image == null) {
                throw new IOException("Cannot read image");
            }
            int imageWidth = image.getWidth();
            int imageHeight = image.getHeight();
            BufferedImage newImage;
            if (printWidth > printHeight) {
                if (imageHeight > imageWidth) {
                    newImage = CImage.rotateImage(image, 90);
                    newImage = CImage.resize(newImage, printWidth, printHeight);
                } else {
                    newImage = CImage.resize(image, printWidth, printHeight);
                }
            } else {
                if (imageWidth > imageHeight) {
                    newImage = CImage.rotateImage(image, 90);
                    newImage = CImage.resize(newImage, printWidth, printHeight);
                } else {
                    newImage = CImage.resize(image, printWidth, printHeight);
                }
            }
            int startposx = 0, startposy = 0;
            if (newImage.getWidth() != printWidth) {
                startposx = (printWidth - newImage.getWidth()) / 2;
            }
            if (newImage.getHeight() != printHeight) {
                startposy = (printHeight - newImage.getHeight()) / 2;
            }
            g.drawImage(newImage, startposx, startposy, null);
        } catch (IOException ex) {
            CLog.logStackTrace(ex);
        }
        return baseImage;
    }

// Resize a BufferedImage  
    public static BufferedImage resize(BufferedImage img, int newW, int newH) {
        // The result is sized by getFitWithinDimensions, so it can fall short of newW or newH in
        // one dimension but never exceeds either. Images are enlarged as well as shrunk. Drawing
        // into an ARGB copy turns the scaled Image into a BufferedImage that callers can measure.
        int dims[] = getFitWithinDimensions(newW, newH, img.getWidth(), img.getHeight());
        Image tmp = img.getScaledInstance(dims[0], dims[1], Image.SCALE_SMOOTH);
        BufferedImage dimg = new BufferedImage(dims[0], dims[1], BufferedImage.TYPE_INT_ARGB);

        Graphics2D g2d = dimg.createGraphics();
        g2d.drawImage(tmp, 0, 0, null);
        g2d.dispose();

        return dimg;
    }

    /**
     * Only 90, 180 and 270 get their own placement; any other angle uses the 90-degree offset. On
     * any exception the error is logged and null is returned rather than thrown, even though the
     * signature declares IOException.
     */
    public static BufferedImage rotateImage(BufferedImage img, int angle) throws IOException {
        try {
            BufferedImage rimg;
            int type = img.getType();
            if (type == BufferedImage.TYPE_CUSTOM || type == BufferedImage.TYPE_BYTE_BINARY || type == BufferedImage.TYPE_BYTE_INDEXED) {
                // a new image of these types fails or loses the image's own colours
                type = BufferedImage.TYPE_INT_ARGB;
            }
            if (angle == 180) {
                rimg = new BufferedImage(img.getWidth(), img.getHeight(), type);
            } else {
                // For 90 and 270 the sides swap, so a 4000 by 3000 input becomes a 3000 by 4000
                // canvas.
                rimg = new BufferedImage(img.getHeight(), img.getWidth(), type);
            }
            Graphics2D g2d = (Graphics2D) rimg.getGraphics();

            // The turn is about the canvas origin, so each branch below shifts the drawing by a
            // full side length to bring the image back into view. At 90 degrees an input pixel (x,
            // y) lands at (h - y, x), where h is the input height.
            g2d.rotate(Math.toRadians(angle));

            if (angle == 270) {
                g2d.drawImage(img, -rimg.getHeight(null), 0, null);
            } else if (angle == 180) {
                g2d.drawImage(img, -rimg.getWidth(null), -rimg.getHeight(null), null);
            } else {
                g2d.drawImage(img, 0, -rimg.getWidth(null), null);
            }
            g2d.dispose();
            img.flush();
            return rimg;
        } catch (Exception e) {
            CLog.log("Error rotating file...");
            CLog.log(e.toString());
            CLog.logStackTrace(e);
        }
        // Failsafe but need to some how read in the image if it's failed
        return null;
    }

    /**
     * Returns {width, height} that fit within the maximum box while keeping the aspect ratio. For
     * example, 4000 by 2000 into 1800 by 1200 has ratio 2.0, above 1.5, so it gives 1800 by 900. A
     * 4000 by 3000 input has ratio 1.33 and gives 1600 by 1200. The int casts truncate, so a side
     * can come out a pixel short.
     */
    public static int[] getFitWithinDimensions(int maxwidth, int maxheight, int originalwidth, int originalheight) {
        int dims[] = new int[2];
        double imgratio = (double) originalwidth / originalheight;
        double maxratio = (double) maxwidth / maxheight;
        int newwidth;
        int newheight;

        // When the image ratio is larger, the derived height works out at or below maxheight;
        // otherwise the derived width is at or below maxwidth. Equal ratios take the height
        // branch.
        if (imgratio > maxratio) {
            //wider than tall -- then x-value sets scale BUT y-value might exceed... test for it
            newwidth = maxwidth;
            newheight = (int) (((double) originalheight / originalwidth) * newwidth);
        } else {
            //higher than wide -- then y-value sets scale
            newheight = maxheight;
            newwidth = (int) (((double) originalwidth / originalheight) * newheight);
        }
        dims[0] = newwidth;
        dims[1] = newheight;
        return dims;
    }

    /**
     * Each name of the form WxH sets W + 0.1 and H + 0.1 with 300 as the third value. Any unknown
     * name, like 4x6 itself, falls to 4.1 by 6.1. A null name throws NullPointerException from the
     * string switch.
     */
    public static TEPMedia getMediaFromName(String name) {
        TEPMedia media = new TEPMedia();
        switch (name) {
            case "5x7":
                media.set(5.1, 7.1, 300);
                break;
            case "7x5":
                media.set(7.1, 5.1, 300);
                break;
            case "6x8":
                media.set(6.1, 8.1, 300);
                break;
            case "8x6":
                media.set(8.1, 6.1, 300);
                break;
            case "8x10":
                media.set(8.1, 10.1, 300);
                break;
            case "10x8":
                media.set(10.1, 8.1, 300);
                break;
            case "6x4":
                media.set(6.1, 4.1, 300);
                break;
            case "4x6":
            default:
                media.set(4.1, 6.1, 300);
                break;
        }
        return media;
    }
}
