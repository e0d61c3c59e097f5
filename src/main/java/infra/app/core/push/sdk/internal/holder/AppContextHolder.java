package infra.app.core.push.sdk.internal.holder;

import android.app.Application;

/** The Application, set when it has attached its base context. */
public final class AppContextHolder {

    public static volatile Application application;

    private AppContextHolder() {
    }
}
