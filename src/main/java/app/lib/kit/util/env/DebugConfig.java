package app.lib.kit.util.env;

import android.content.pm.ApplicationInfo;

import app.base.core.common.context.GlobalContext;

public final class DebugConfig {
    /**
     * True in a debuggable build of the app.
     */
    public static final boolean isDebug =
            (GlobalContext.getApplication().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;

    private DebugConfig() {
    }
}
