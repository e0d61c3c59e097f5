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
         * true selects a_2.c() and false selects a_2.a(). The return value is always true.
         */
        public final boolean forceState2(boolean z) {
            StringBuilder sb = new StringBuilder();
            sb.append(".forceState():");
            sb.append(z);
            if (z) {
                DoraemonKit.show();
            } else {
                DoraemonKit.hide();
            }
            return true;
        }

        public final boolean init2(Application application, boolean z) {
            Intrinsics.checkParameterIsNotNull(application, "application");
            // An Exception from a_2.b is caught here, so init2 does not throw it and still returns
            // false.
            try {
                DoraemonKit.install(application);
            } catch (Exception e) {
                StringBuilder sb = new StringBuilder();
                sb.append(".init():error=");
                sb.append(e.getMessage());
                sb.toString();
            } finally {
                // a_2.a() runs whenever z is false, whether a_2.b succeeded or threw.
                if (!z) {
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
