package app.concurrent;

import com.quavatro.cyvozo.base.utils.concurrent.InkeThreadFactory;
import com.quavatro.cyvozo.base.utils.guava.Suppliers;

import app.base.util.function.Supplier2;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The app's shared pools, each made on first use.
 */
public final class ThreadPools {

    /** Blocking IO (network calls): grows as needed, idle threads end after a minute. */
    public static final Supplier2<ExecutorService> IO_THREAD_POOL = Suppliers.memoize(new Supplier2<ExecutorService>() {
        @Override
        public ExecutorService get() {
            return new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60, TimeUnit.SECONDS,
                    new SynchronousQueue<Runnable>(), new InkeThreadFactory("IO", 10, true));
        }
    });

    private ThreadPools() {
    }
}
