/*
 * Builds and prints a photo the way a print station does. The paper name from the command line is
 * stored as a preference and read back as media, whose size in pixels the photo is fitted to, over
 * a background unless "-" is given. The result is saved as a PNG in the printed folder and printed
 * from that file into a PostScript output file. After that it optionally sends a GET request, logs
 * an IP address and a six-character code, and waits for the worker that deletes printed images.
 */
import common.CImage;
import common.CLog;
import common.CNetwork;
import common.CPrefs;
import common.RequestObject;
import common.TEPMedia;
import elrotro.Config;
import elrotro.DeleteImagesWorker;
import elrotro.ImagePrintJobDoNotUse;

import java.awt.image.BufferedImage;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;

import javax.imageio.ImageIO;

// What a print station does, through the library's own classes; the JDK's PostScript print service stands in for the printer.
public class PrintExample {

    public static void main(String[] args) throws Exception {
        if (args.length < 4) {
            System.out.println("Usage: java -cp target/classes examples/PrintExample.java PHOTO BACKGROUND|- PAPER OUT.ps [URL]");
            return;
        }
        CPrefs.startPref(Config.PREF_LOC);
        CPrefs.setStringPref(Config.PREF_PAPER_SIZE, args[2]);
        String paper = CPrefs.getStringPref(Config.PREF_PAPER_SIZE);
        TEPMedia media = CImage.getMediaFromName(paper);
        // The cast drops fractions of a pixel: "5x7" media, 5.1 x 7.1 in at 300 dpi, gives 1530 x
        // 2130 px; per CImageTest an unknown name falls back to 4.1 x 6.1 in.
        int width = (int) (media.width * media.dpi);
        int height = (int) (media.height * media.dpi);
        CLog.log("Paper " + paper + ": " + media.width + " x " + media.height + " in, " + width + " x " + height + " px");

        BufferedImage print;
        if (args[1].equals("-")) {
            print = CImage.checkOrientation(width, height, new FileInputStream(args[0]));
        } else {
            print = CImage.backgroundImage(width, height, new FileInputStream(args[1]), new FileInputStream(args[0]));
        }
        File printed = new File(Config.DEFAULT_PRINTED_FOLDER, "print.png");
        // ImageIO.write does not create folders, so the printed folder must exist first.
        printed.getParentFile().mkdirs();
        ImageIO.write(print, "png", printed);
        CLog.log("Wrote " + printed);

        ImagePrintJobDoNotUse printable = new ImagePrintJobDoNotUse();
        // The print job takes the paper size in inches and reads the image back from its path, not
        // from memory.
        printable.setWidth(media.width);
        printable.setHeight(media.height);
        printable.setImagePath(printed.getPath());
        try (OutputStream out = new FileOutputStream(args[3])) {
            PrinterJob job = PrinterJob.getPrinterJob();
            // The stream service writes PostScript into out, which try-with-resources closes only
            // after print returns.
            job.setPrintService(PrinterJob.lookupStreamPrintServices("application/postscript")[0].getPrintService(out));
            job.setPrintable(printable);
            job.print();
        }
        CLog.log("Printed to " + args[3]);

        if (args.length > 4) {
            RequestObject ro = new RequestObject();
            ro.url = args[4];
            CNetwork.sendGetRequest(ro);
            CLog.log("Status Code: " + ro.statusCode);
            CLog.log("Response: " + ro.response);
        }
        CLog.log("IP address: " + CNetwork.getIPAddress());
        CLog.log("Code: " + CNetwork.generateCode(6));

        // get() blocks until the worker ends; going by its test it clears images from the printed
        // folder, print.png among them.
        DeleteImagesWorker worker = new DeleteImagesWorker();
        worker.execute();
        worker.get();
    }
}
