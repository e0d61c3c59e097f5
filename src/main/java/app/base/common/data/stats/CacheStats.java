/*
 * Adds up the bytes of every directory registered in CacheManager by walking each one's tree,
 * through a single shared instance.
 */
package app.base.common.data.stats;

import java.io.File;

import i.n.a.cache.CacheDir;
import i.n.a.cache.CacheManager;

/**
 * Disk use of the registered cache directories.
 */
public final class CacheStats {
    private static final CacheStats instance = new CacheStats();

    public static CacheStats getInstance() {
        return instance;
    }

    /** Total bytes of the files under every registered cache directory. */
    public long getSize() {
        long size = 0;
        for (CacheDir dir : CacheManager.entries) {
            size += sizeOf(dir.getDir());
        }
        return size;
    }

    /**
     * Counts files by length and recurses into folders; null, a missing path or a folder that
     * cannot be listed adds 0.
     */
    private static long sizeOf(File file) {
        if (file == null || !file.exists()) return 0;
        if (file.isFile()) return file.length();
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) size += sizeOf(child);
        }
        return size;
    }
}
