/*
 * Reads the app's own versionName from PackageManager and returns "" instead of null when it is
 * missing or the lookup fails.
 */
package app.version;

import android.content.Context;
import android.content.pm.PackageManager;

public final class AppVersion {
    private AppVersion() {
    }

    /**
     * The installed package's versionName; "" when it cannot be read.
     */
    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // versionName is null when the manifest sets none.
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
