package elrotro;

import common.CLog;

import java.util.List;

import javax.swing.SwingWorker;

/**
 * Background worker for deleting images.
 */
public class DeleteImagesWorker extends SwingWorker<Void, String> {

  @Override
  protected Void doInBackground() throws Exception {
    return null;
  }

  @Override
  protected void process(List<String> chunks) {
  }

  @Override
  protected void done() {
    CLog.verbose("Finished deleting images ...");
  }
}
