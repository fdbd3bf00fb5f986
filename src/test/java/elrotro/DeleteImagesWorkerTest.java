/*
 * Checks that DeleteImagesWorker removes both a .jpg and a .png file from the printed folder.
 */
package elrotro;

import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.File;
import org.junit.jupiter.api.Test;

class DeleteImagesWorkerTest {

    @Test
    void deletesPrintedImages() throws Exception {
        File folder = new File(Config.DEFAULT_PRINTED_FOLDER);
        // The folder must exist before createNewFile can make files in it.
        folder.mkdirs();
        File first = new File(folder, "first.jpg");
        File second = new File(folder, "second.png");
        first.createNewFile();
        second.createNewFile();
        DeleteImagesWorker worker = new DeleteImagesWorker();
        worker.execute();
        // Blocks until the background work ends, so the checks see its result.
        worker.get();
        assertFalse(first.exists());
        assertFalse(second.exists());
    }
}
