/*
 * Builds, wires and shows a RequestPermissionDialog in one call, then returns it so the caller can
 * keep or dismiss it.
 */
package app.floatwindow;

import android.app.Dialog;
import android.content.Context;

import com.galleza.soulmatch.dialog.RequestPermissionDialog;

public class PermissionDialogHelper {

    public static Dialog showRequestPermissionDialog(Context context, boolean flag, int first, int second, RequestPermissionDialog.PermissionCallback permissionCallback) {
        RequestPermissionDialog permissionDialog = new RequestPermissionDialog(context, flag, first, second);
        // The listener is attached before show(), so the dialog never appears without it.
        permissionDialog.setListener(permissionCallback);
        // Taps outside the dialog do not dismiss it.
        permissionDialog.setCanceledOnTouchOutside(false);
        permissionDialog.show();
        return permissionDialog;
    }
}
