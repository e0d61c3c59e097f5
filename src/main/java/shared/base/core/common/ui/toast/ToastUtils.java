/*
 * Shows short messages through ToastUtil and builds a one-button confirm dialog.
 */
package shared.base.core.common.ui.toast;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

import app.global.ToastUtil;

public final class ToastUtils {
    private ToastUtils() {
    }

    public static void show(CharSequence message) {
        ToastUtil.show(message);
    }

    public static void show(Context context, CharSequence message) {
        ToastUtil.show(context, message, android.widget.Toast.LENGTH_SHORT);
    }

    /**
     * A dialog with the message and one button; the button runs the listener and closes the
     * dialog.
     */
    public static void showConfirmDialog(Context context, String message, String confirmText, OnConfirmListener listener) {
        // A null context shows nothing, and the listener is never called.
        if (context == null) {
            return;
        }
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(false)
                .create();
        // Passes the dialog itself rather than d; AlertDialog dismisses after the click handler
        // runs, so the listener sees the dialog still showing.
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, confirmText, (d, which) -> {
            if (listener != null) {
                listener.onConfirm(dialog);
            }
        });
        dialog.show();
    }

    public interface OnConfirmListener {
        void onConfirm(Dialog dialog);
    }
}
