/*
 * Recycles TrackData objects through a thread-safe androidx pool that holds up to 100. It counts
 * how many obtain calls created a new object and how many reused a pooled one.
 */
package track.batch;

import com.quavatro.inke.base.track.TrackData;

import java.util.concurrent.atomic.AtomicInteger;

public class TrackDataPool {

    public static final AtomicInteger reusedCount = new AtomicInteger(0);
    public static final AtomicInteger createdCount = new AtomicInteger(0);

    public static final androidx.core.util.Pools.Pool<TrackData> pool = new androidx.core.util.Pools.SynchronizedPool<>(100);

    public static TrackData obtain() {
        // A pooled object comes back with whatever fields it had when it was recycled, since
        // nothing here resets them.
        TrackData ret = pool.acquire();
        if (ret == null) {
            createdCount.incrementAndGet();
            ret = new TrackData();
        } else {
            reusedCount.incrementAndGet();
        }
        return ret;
    }

    public static void recycle(TrackData item) {
        if (item != null) {
            // Once the pool holds 100 items, further releases are dropped; releasing an item that
            // is already in the pool throws.
            pool.release(item);
        }
    }
}
