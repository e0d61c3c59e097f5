/*
 * Supplies Fresco's bitmap memory cache limits, sizing the cache from the memory class that
 * ActivityManager reports.
 */
package app.image;

import android.app.ActivityManager;

import com.facebook.common.internal.Supplier;
import com.facebook.common.util.ByteConstants;
import com.facebook.imagepipeline.cache.MemoryCacheParams;

import app.context.AppContext;

public class MemoryCacheSupplier implements Supplier<MemoryCacheParams> {

    public final ActivityManager activityManager;

    public MemoryCacheSupplier(ActivityManager activityManager) {

        this.activityManager = activityManager;
    }

    @Override
    public MemoryCacheParams get() {
        int maxCacheSize = computeMaxCacheSize();
        if (AppContext.isDebug()) {
            String message = "maxCacheSize = " + maxCacheSize;
        }

        // At most 256 cached entries; the eviction queue size, eviction queue entries and
        // per-entry size are left unbounded.
        return new MemoryCacheParams(
                maxCacheSize,
                256,
                Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    /**
     * The memory class is in megabytes and is scaled to bytes. Below 32 MB this gives 4 MB, and
     * below 64 MB it gives 6 MB. Otherwise it gives a fifth capped at 20 MB: 80 MB gives 16 MB,
     * while 128 MB gives 25.6 MB, capped to 20 MB.
     */
    public final int computeMaxCacheSize() {
        int maxMemory = Math.min(activityManager.getMemoryClass() * ByteConstants.MB,
                Integer.MAX_VALUE);

        if (maxMemory < 32 * ByteConstants.MB) {
            return 4 * ByteConstants.MB;
        } else if (maxMemory < 64 * ByteConstants.MB) {
            return 6 * ByteConstants.MB;
        } else {
            return Math.min(20 * ByteConstants.MB, maxMemory / 5);
        }
    }

}
