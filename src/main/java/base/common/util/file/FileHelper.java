package base.common.util.file;

import java.io.File;
import java.io.IOException;

/**
 * File operations that report failure.
 */
public final class FileHelper {

    private FileHelper() {
    }

    /** Deletes a file, or a directory with all it holds; a file that is not there is no error. */
    public static void delete(File file) throws IOException {
        if (file == null || !file.exists()) {
            return;
        }
        File[] children = file.isDirectory() ? file.listFiles() : null;
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        if (!file.delete() && file.exists()) {
            throw new IOException("could not delete " + file);
        }
    }
}
