/*
 * Reads string values from the app's manifest meta-data through PackageManager and can strip a
 * token out of the value. readAppMetaString supplies the context from AppContext and goes through
 * readMetaStringCompat, which returns readMetaString's result unchanged.
 */
package app.meta;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import app.context.AppContext;

public class MetaDataReader {

    public static String readMetaString(final Context context, final String key, final String splitToken) {
        PackageManager pm = context.getPackageManager();
        String result = null;
        try {
            ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // A missing key or a non-string entry gives null. Any exception also leaves result
            // null, including a missing meta-data bundle.
            result = ai.metaData.getString(key);
            if (result != null && !TextUtils.isEmpty(splitToken)) {
                // Every occurrence is removed, so "a#b#c" with token "#" becomes "abc". An empty
                // or null token leaves the value as is.
                result = result.replace(splitToken, "");
            }
        } catch (Exception e1) {
            final String msg = "get meta error :" + e1.getMessage();
        }

        return result;
    }

    public static String readMetaStringCompat(final Context context, final String key, final String splitToken) {
        final String result = readMetaString(context, key, splitToken);

        return result;
    }

    public static String readAppMetaString(final String key, final String splitToken) {
        return readMetaStringCompat(AppContext.getContext(), key, splitToken);
    }
}
