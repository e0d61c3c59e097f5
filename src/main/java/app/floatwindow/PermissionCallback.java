/*
 * Callback that receives the lists of denied and granted permissions, plus a static validatePerms
 * helper taking a callback and a permission list.
 */
package app.floatwindow;

import java.util.List;

public interface PermissionCallback {
    void onPermissionsDenied(List<String> deniedList);

    void onPermissionsGranted(List<String> grantedList);

    public static final class PermissionCallbackHelper {

        public static void validatePerms(PermissionCallback permissionCallback, List<String> perm) {
        }

    }

}
