package app.doraemon;

import android.app.Application;

import com.didichuxing.doraemonkit.DoraemonKit;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import okhttp3.Interceptor;

public final class DoraemonWrapper {
    public final static DoraemonImpl impl = new DoraemonImpl(null);

    public final static class DoraemonImpl {

        public DoraemonImpl() { /* empty */ }

        /**
         * true calls DoraemonKit.show() and false calls DoraemonKit.hide(). The return value is
         * always true.
         */
        public final boolean forceState(boolean show) {
            StringBuilder sb = new StringBuilder();
            sb.append(".forceState():");
            sb.append(show);
            if (show) {
                DoraemonKit.show();
            } else {
                DoraemonKit.hide();
            }
            return true;
        }

        public final boolean init(Application application, boolean show) {
            Intrinsics.checkParameterIsNotNull(application, "application");
            // An Exception from DoraemonKit.install is caught here, so init does not throw it and
            // still returns false.
            try {
                DoraemonKit.install(application);
            } catch (Exception e) {
                StringBuilder sb = new StringBuilder();
                sb.append(".init():error=");
                sb.append(e.getMessage());
                sb.toString();
            } finally {
                // DoraemonKit.hide() runs whenever show is false, whether install succeeded or
                // threw.
                if (!show) {
                    DoraemonKit.hide();
                }
            }
            return false;
        }

        public DoraemonImpl(DefaultConstructorMarker marker) {
            this();
        }

        /**
         *
         * @return null
         */
        public final Interceptor getInterceptor() {
            return null;
        }

        /**
         *
         * @return null
         */
        public final Interceptor getNetworkInterceptor() {
            return null;
        }
    }
}
