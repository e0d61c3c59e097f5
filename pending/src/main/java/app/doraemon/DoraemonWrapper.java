package app.doraemon;

import android.app.Application;

import i.b.a.a_2;

import m.a0.c.DefaultConstructorMarker;
import m.a0.c.Intrinsics;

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
                a_2.c();
            } else {
                a_2.a();
            }
            return true;
        }

        public final boolean init2(Application application, boolean z) {
            Intrinsics.c(application, "application");
            // An Exception from a_2.b is caught here, so init2 does not throw it and still returns
            // false.
            try {
                a_2.b(application);
            } catch (Exception e) {
                StringBuilder sb = new StringBuilder();
                sb.append(".init():error=");
                sb.append(e.getMessage());
                sb.toString();
            } finally {
                // a_2.a() runs whenever z is false, whether a_2.b succeeded or threw.
                if (!z) {
                    a_2.a();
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
