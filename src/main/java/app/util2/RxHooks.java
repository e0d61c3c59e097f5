/*
 * Configures RxJava once per process by setting buffer-size properties, an error renderer for
 * logged values and a global error hook, then runs Bootstrap.init. initRxHooks checks and sets the
 * initialized flag under the class lock, so concurrent calls run the setup at most once and later
 * calls return early.
 */
package app.util2;

import java.util.Collection;
import java.util.Iterator;

import app.platform.base.core.util.ObjectFormatter;
import app.platform.base.core.util.startup.Bootstrap;
import app.platform.base.core.util.support.LogBuilder;
import app.log.Logger2;
import app.network.response.GsonResponse;

/**
 * Installs the RxJava plugin hooks once.
 */
public class RxHooks {

    public static volatile boolean initialized;

    public static void initRxHooks() {
        Logger2.debug("RxJavaHooks.onAttachBaseContext() start:" + initialized);
        synchronized (RxHooks.class) {
            // The flag is set before any setup runs. If a later step throws, no other call retries
            // the setup.
            if (initialized) return;
            initialized = true;
        }

        // These properties take effect only if RxRingBuffer has not yet been initialized, because
        // its SIZE is read when the class loads. Reading SIZE here forces that load and logs the
        // value actually in use.
        System.setProperty("rx.ring-buffer.size", "1024");
        System.setProperty("rx2.buffer-size", "1024");
        int ringBufferSize = rx.internal.util.RxRingBuffer.SIZE;
        Logger2.info("rx.ring-buffer.size -> " + ringBufferSize);
        rx.plugins.RxJavaPlugins.getInstance().registerErrorHandler(new rx.plugins.RxJavaErrorHandler() {
            @Override
            protected String render(Object v) throws InterruptedException {
                if (v == null) {
                    return "null";
                }

                Thread.dumpStack();
                if (v instanceof GsonResponse) {
                    GsonResponse response = (GsonResponse) v;
                    Object result = response.getData();
                    String msg = response.getMessage();
                    int code = response.getCode();
                    Object params = response.getParamEntity();

                    return LogBuilder.separator("-").nullValue("NULL")
                            .format("code", code, "msg", msg, "result", toLogString(result), "params", toLogString(params));
                }

                if (v instanceof Collection) {
                    String fullTypeName = v.getClass().getSimpleName();
                    Collection c = (Collection) v;
                    if (c.isEmpty()) return "" + fullTypeName;
                    Iterator iterator = c.iterator();
                    Object item = iterator.next();
                    String itemTypeName = item.getClass().getSimpleName();

                    return LogBuilder.separator("::").format(fullTypeName, itemTypeName, toLogString(v));
                }

                return toLogString(v);
            }
        });
        // Replaces RxJava's default global error handling with a debug log of the message only. A
        // null throwable is ignored.
        rx.plugins.RxJavaHooks.setOnError(new rx.functions.Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                if (throwable == null) {
                    return;
                }
                Logger2.debug(throwable.getMessage());
            }
        });

        Bootstrap.init();

        Logger2.debug("RxJavaHooks.onAttachBaseContext() done:" + initialized);
    }

    public static String toLogString(Object v) {
        return safeToString(v);
    }

    public static String safeToString(Object obj) {
        try {
            // A failure of any kind in ObjectFormatter falls back to toString, or to "null" for a
            // null object.
            return ObjectFormatter.format(obj);
        } catch (Throwable e) {
            return obj == null ? "null" : obj.toString();
        }
    }
}
