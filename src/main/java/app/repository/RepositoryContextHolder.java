/*
 * Keeps one process-wide Context in a static field, set through init or the companion and read
 * back through requireContext. Each init overwrites the previous value, and nothing here clears
 * it.
 */
package app.repository;

import android.annotation.SuppressLint;
import android.content.Context;

public final class RepositoryContextHolder {
    @SuppressLint("StaticFieldLeak")
    public static Context context;
    public static final Companion Companion = new Companion();

    public static final Context getContext() {
        return context;
    }

    public static final void setContext(Context context) {
        RepositoryContextHolder.context = context;
    }

    public static final void init(Context context) {
        Companion.init(context);
    }

    public static final class Companion {
        public Companion() {
        }

        /**
         * Fails with IllegalStateException when init has not run, instead of handing null to
         * repository code.
         */
        public final Context requireContext() {
            if (RepositoryContextHolder.getContext() == null) {
                throw new IllegalStateException("please init repository context first.");
            }
            return RepositoryContextHolder.getContext();
        }

        public final void init(Context ctx) {
            assignContext(ctx);
        }

        public final void assignContext(Context context) {
            RepositoryContextHolder.setContext(context);
        }
    }
}
