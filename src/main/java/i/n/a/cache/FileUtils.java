/*
 * File helpers. deleteFile tries to remove a file and ignores the result, so the caller never
 * learns whether the delete worked.
 */
package i.n.a.cache;

import app.base.common.infra.util.io.FileStats;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;

public abstract class FileUtils {
    // the comparator is built here but not kept
    static {
        Collections.reverseOrder(new Comparator<File>() {
            @Override
            public int compare(File o1, File o2) {
                // Compares last-modified times, and reverseOrder turns this into newest first.
                return (int) (FileStats.lastModified(o1) - FileStats.lastModified(o2));
            }
        });
    }

    public static void deleteFile(File file) {
        if (!file.delete()) {
            String.valueOf(file);
        }
    }
}
