/*
 * Groups Android permission names into sets for storage, location, camera, streaming and audio,
 * and wraps checks, requests and result handling around those sets. Presence checks go through
 * PermissionUtil, and filterDeniedPermissions narrows an array to the permissions not yet held. A
 * request made with requestPermissions comes back split by dispatchResult into a granted and a
 * denied list for a PermissionCallback. getPermissionTip builds a user-facing prompt that names
 * the missing storage and phone permissions, and openAppSettings sends the user to this app's
 * system settings page.
 */
package permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.ActivityCompat;

import com.quavatro.cyvozo.common.R;

import app.context.AppContext;
import app.global.ToastUtil;
import lib.base.kit.business.permission.PermissionUtil;
import util.intent.IntentLauncher;

import java.util.ArrayList;
import java.util.List;

public class PermissionHelper {

    /**
     * Besides storage, this set includes READ_PHONE_STATE. getPermissionTip reads index 0 for
     * storage and index 2 for the phone permission, so reordering this array changes which
     * permissions the tip checks.
     */
    public static String[] storagePermissions = {
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.READ_PHONE_STATE
    };

    public static String[] locationPermissions = {
        Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION
    };

    public static String[] cameraPermissions = {
        Manifest.permission.CAMERA,
        Manifest.permission.RECORD_AUDIO,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE,
    };

    public static String[] streamPermissions = {
        Manifest.permission.CAMERA,
        Manifest.permission.RECORD_AUDIO,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE,
    };

    public static String[] audioPermissions = {
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.RECORD_AUDIO,
    };

    /**
     * Passes the whole storage set, including the phone permission, to PermissionUtil in one call.
     */
    public static boolean hasStoragePermissions() {
        return PermissionUtil.hasPermissions(storagePermissions);
    }

    public static boolean hasLocationPermissions() {
        return PermissionUtil.hasPermissions(locationPermissions);
    }

    public static String[] filterDeniedPermissions(Context context, String[] permissions) {
        // Below Android M (API 23) this returns null, not an empty array, so callers must check
        // for null before reading the result.
        if (!isRuntimePermissionRequired()) return null;

        List<String> deniedPermissions = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (!PermissionUtil.hasPermission(permissions[i])) {
                deniedPermissions.add(permissions[i]);
            }
        }

        // Keeps the input order. For example, if only CAMERA is missing from cameraPermissions,
        // the result is a one-element array holding CAMERA.
        String[] deniedResult = deniedPermissions.toArray(new String[deniedPermissions.size()]);
        for (int i = 0; i < deniedResult.length; i++) {}

        return deniedResult;
    }

    public static boolean isRuntimePermissionRequired() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static void openAppSettings(Context context) {
        Intent intent = new Intent();
        // The action is the platform's application-details settings screen. The "package:<name>"
        // data URI selects this app's own page.
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        IntentLauncher.launch(context, intent);
    }

    public static String getPermissionTip(Context context) {
        // Starts from the localized apply_for_permission text and appends a Chinese fragment for
        // each missing permission, then a closing "please allow". With both missing, the result
        // names storage and then phone. Only WRITE_EXTERNAL_STORAGE is checked for storage.
        String permissionTip = AppContext.getString(R.string.apply_for_permission);

        if (!PermissionUtil.hasPermission(storagePermissions[0])) {
            permissionTip += "存储空间权限，";
        }
        // 电话权限对应 READ_PHONE_STATE
        if (!PermissionUtil.hasPermission(storagePermissions[2])) {
            permissionTip += "电话权限，";
        }

        permissionTip += "请允许";
        return permissionTip;
    }

    /**
     * Asks the system for the permissions; when it says the user should first be told why, the
     * rationale is shown as a toast. The answer comes to the activity's
     * onRequestPermissionsResult, which hands it to dispatchResult.
     */
    public static void requestPermissions(Activity activity, String rationale, int requestCode, String... permissions) {
        for (String permission : permissions) {
            // The break shows the toast at most once, even when several permissions call for a
            // rationale. The request is then sent for every permission either way.
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                ToastUtil.show(rationale);
                break;
            }
        }
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    /**
     * Splits a permission answer into the granted and the denied ones and reports each non-empty
     * list to the callback.
     */
    public static void dispatchResult(int requestCode, String[] permissions, int[] grantResults, PermissionCallback callback) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            // A permission with no matching entry in grantResults, for example when the result
            // array is shorter or empty, is counted as denied.
            if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        // One answer can fire both callbacks, granted first and then denied. An empty permissions
        // array fires neither.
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
