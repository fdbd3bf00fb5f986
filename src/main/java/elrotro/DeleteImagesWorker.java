/*
 * Deletes, off the Swing event thread, each plain file directly inside the printed folder. Each
 * deleted name and a final message are then logged on the event thread.
 */
package elrotro;

import common.CLog;

import java.io.File;
import java.util.List;

import javax.swing.SwingWorker;

/**
 * Background worker for deleting images.
 */
public class DeleteImagesWorker extends SwingWorker<Void, String> {

  @Override
  protected Void doInBackground() throws Exception {
    // listFiles gives null when the folder is missing or unreadable, and then nothing is deleted.
    File[] files = new File(Config.DEFAULT_PRINTED_FOLDER).listFiles();
    if (files != null) {
      for (File file : files) {
        // Subfolders are skipped, and a file that fails to delete is not reported.
        if (file.isFile() && file.delete()) {
          publish(file.getName());
        }
      }
    }
    return null;
  }

  @Override
  protected void process(List<String> chunks) {
    for (String name : chunks) {
      CLog.verbose("Deleted " + name);
    }
  }

  @Override
  protected void done() {
    CLog.verbose("Finished deleting images ...");
  }
}
