/*
 * Static helpers built on ContextCompat.checkSelfPermission against the application context. They
 * offer a single check, an all-of check built on it, and a splitter that hands a permission
 * request's granted and denied names to a PermissionCallback.
 */
package common.core.permission;

import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import app.base.core.common.context.GlobalContext;

/**
 * Runtime permission checks against the application context.
 */
public final class PermissionChecker {
    private PermissionChecker() {
    }

    public static boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(GlobalContext.getAppContext(), permission)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * True when every one is granted.
     */
    public static boolean hasPermissions(String... permissions) {
        // Stops at the first missing permission; with no arguments the loop is skipped and the
        // result is true.
        for (String permission : permissions) {
            if (!hasPermission(permission)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Splits a permission request's result into granted and denied and tells the callback about
     * each non-empty group, granted first.
     */
    public static void handleResult(int requestCode, String[] permissions, int[] grantResults, PermissionCallback callback) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        // Pairs names and results by index and stops at the shorter array, so an extra name or
        // result is ignored.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        // An empty group gets no callback, so empty arrays call neither method.
        if (!granted.isEmpty()) {
            callback.onPermissionsGranted(requestCode, granted);
        }
        if (!denied.isEmpty()) {
            callback.onPermissionsDenied(requestCode, denied);
        }
    }

    public interface PermissionCallback {
        void onPermissionsGranted(int requestCode, List<String> perms);

        void onPermissionsDenied(int requestCode, List<String> perms);
    }
}
