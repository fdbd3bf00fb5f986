package elrotro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.PrinterJob;
import java.awt.print.Printable;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ImagePrintJobDoNotUseTest {

    @TempDir
    Path dir;

    private static ImagePrintJobDoNotUse job(String imagePath) {
        ImagePrintJobDoNotUse job = new ImagePrintJobDoNotUse();
        // Paper of 4.1 x 6.1 inches, the size unknown names fall back to.
        job.setWidth(4.1);
        job.setHeight(6.1);
        job.setImagePath(imagePath);
        return job;
    }

    // Prints through the JDK's PostScript print service, in place of a printer, on Letter paper with 1-inch margins.
    private static String print(Printable printable) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrinterJob printerJob = PrinterJob.getPrinterJob();
        printerJob.setPrintService(PrinterJob.lookupStreamPrintServices("application/postscript")[0].getPrintService(out));
        // The default PageFormat is Letter with 1-inch margins. That leaves a 6.5 x 9 in imageable
        // area, which at 300 dpi is 1950 x 2700.
        printerJob.setPrintable(printable, new PageFormat());
        printerJob.print();
        // ISO-8859-1 maps every byte to one character, so binary image data cannot break the text
        // search.
        return out.toString("ISO-8859-1");
    }

    @Test
    void printsALandscapePhotoOnPortraitPaper() throws Exception {
        File photo = dir.resolve("photo.png").toFile();
        // turned, 70 wide for 100 high: narrower than the imageable area, wider than the 4.1 x 6.1 paper
        ImageIO.write(new BufferedImage(100, 70, BufferedImage.TYPE_INT_RGB), "png", photo);
        String postScript = print(job(photo.getPath()));
        assertTrue(postScript.contains("%%Page: 1 1"));
        // the page draws one image, turned to portrait: "width height 8[...] ... colorimage"
        Matcher image = Pattern.compile("(\\d+) (\\d+) 8\\[.*colorimage").matcher(postScript);
        assertTrue(image.find());
        // Width below height shows the image was turned to portrait.
        assertTrue(Integer.parseInt(image.group(1)) < Integer.parseInt(image.group(2)));
        // in 300 dpi pixels, it fills the 1950 x 2700 imageable area's height from its corner: "[w 0 0 h 300.0 300.0]concat"
        assertTrue(Integer.parseInt(image.group(1)) <= 1950);
        // The height fills all 2700 pixels. The width is allowed anything up to 1950.
        assertEquals(2700, Integer.parseInt(image.group(2)));
        // 300.0 is the 1-inch margin at 300 dpi, so drawing starts at the imageable area's corner.
        assertTrue(postScript.contains(" 300.0 300.0]concat"));
    }

    @Test
    void missingOrUnreadablePhotoPrintsNoPage() throws Exception {
        ImagePrintJobDoNotUse job = job(dir.resolve("missing.png").toString());
        assertFalse(print(job).contains("%%Page:"));
        File notAnImage = Files.write(dir.resolve("notes.png"), "not an image".getBytes()).toFile();
        assertFalse(print(job(notAnImage.getPath())).contains("%%Page:"));
        // Page index 1 is past the only page, so NO_SUCH_PAGE comes back before the null graphics
        // or format are used.
        assertEquals(Printable.NO_SUCH_PAGE, job.print(null, null, 1));
    }
}
