/*
 * Keeps a process-wide registry of CacheDir objects. During class initialization it registers the
 * folder owned by a discard-storage cleaner that is set to 120 days. Each later registration of a
 * different folder asks that cleaner to check the new folder, but only while external storage is
 * writable. ensureDirExists creates a folder if it is missing and returns the same File whether or
 * not creation worked.
 */
package i.n.a.cache;

import com.quavatro.cyvozo.storage.DiscardStorageClear;

import app.base.common.data.stats.CacheStats;

import java.io.File;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class CacheManager {
    /**
     * Shared static list with no synchronization, so it is only consistent if callers register
     * from a single thread.
     */
    public static final List<CacheDir> entries = new LinkedList<>();
    public static final DiscardStorageClear discardStorage = new DiscardStorageClear(120, TimeUnit.DAYS);

    static {
        addEntry(discardStorage.storage);
        System.currentTimeMillis();
    }

    public static File ensureDirExists(File file) {
        // mkdir is tried first, then mkdirs, which also creates missing parent folders. A path
        // that already exists as a directory skips both.
        if ((!file.exists() || !file.isDirectory()) && !file.mkdir() && !file.mkdirs()) {
            // the directory could not be created; the file is returned anyway
            String.valueOf(file);
        }
        return file;
    }

    public static long getCacheSize() {
        return CacheStats.getInstance().getSize();
    }

    public static void addEntry(CacheDir cacheDir) {
        // CacheDir does not override equals, so this check is by identity: the same instance is
        // listed once, but two instances with the same name are both added.
        if (!entries.contains(cacheDir)) {
            entries.add(cacheDir);
            // The cleaner's own folder is skipped so it is never checked against itself.
            if (cacheDir != discardStorage.storage && CacheDir.isExternalWritable()) {
                discardStorage.clearIfDiscardable(cacheDir);
            }
        }
    }
}
