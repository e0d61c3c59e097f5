package app.base.common.infra.util.io;

import java.io.File;

/**
 * File facts; 0 for a file that does not exist.
 */
public final class FileStats {
    public static long lastModified(File file) {
        return file == null ? 0 : file.lastModified();
    }
}
