package app.base.thread;

import android.os.HandlerThread;
import android.os.Process;

import com.quavatro.cyvozo.base.utils.guava.Suppliers;

import app.base.util.function.Supplier2;

/** The one background thread with a looper that app code posts its work to. */
public final class BackgroundThreads {

    public static final Supplier2<HandlerThread> handlerThread = Suppliers.memoize(new Supplier2<HandlerThread>() {
        @Override
        public HandlerThread get() {
            HandlerThread thread = new HandlerThread("background", Process.THREAD_PRIORITY_BACKGROUND);
            thread.start();
            return thread;
        }
    });

    private BackgroundThreads() {
    }
}
