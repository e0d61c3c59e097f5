/*
 * Groups permissions by feature and checks them one at a time against the application context;
 * nothing here asks the user for any of them.
 */
package lib.base.kit.business.permission;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import app.base.core.common.context.GlobalContext;

/**
 * The app's permission groups and checks against the application context.
 */
public final class PermissionUtil {
    /**
     * Asked for at start-up: storage and phone state.
     */
    public static final String[] startPerms = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE
    };

    /**
     * Both precisions are listed, so hasPermissions on this group needs both fine and coarse
     * location granted.
     */
    public static final String[] locationPerms = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };

    /**
     * Video needs both the camera and the microphone.
     */
    public static final String[] videoPerms = {
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO
    };

    private PermissionUtil() {
    }

    public static boolean hasPermission(String permission) {
        // checkSelfPermission answers PERMISSION_GRANTED or PERMISSION_DENIED, and only the first
        // counts.
        return ContextCompat.checkSelfPermission(GlobalContext.getAppContext(), permission)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * True when every one is granted.
     */
    public static boolean hasPermissions(String... permissions) {
        // Stops at the first missing permission; an empty list passes and gives true.
        for (String permission : permissions) {
            if (!hasPermission(permission)) {
                return false;
            }
        }
        return true;
    }
}
