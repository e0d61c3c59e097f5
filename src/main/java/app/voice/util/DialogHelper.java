package app.voice.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.quavatro.cyvozo.base.ui.dialog.InkeDialogOneButton;
import com.quavatro.cyvozo.base.ui.dialog.InkeDialogTwoButton;

public class DialogHelper {
    /**
     * A null context returns without showing anything. The button texts are fixed to "返回" and
     * "继续编辑".
     */
    public static void showConfirmDialog(Context context, String title, String content, InkeDialogTwoButton.TwoButtonListener twoButtonListener) {
        if (context == null) {
            return;
        }
        InkeDialogTwoButton inkeDialogTwoButton = new InkeDialogTwoButton(context);
        inkeDialogTwoButton.setTitle(title);
        inkeDialogTwoButton.setContentText(content);
        inkeDialogTwoButton.setCancelText("返回");
        inkeDialogTwoButton.setConfirmText("继续编辑");
        inkeDialogTwoButton.setOnBtnClickListener(twoButtonListener);
        // Failures from show() are printed and swallowed, so the caller never sees them.
        try {
            inkeDialogTwoButton.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as showConfirmDialog, but leaves the dialog's default button texts in place.
     */
    public static void showNotifyDialog(Context context, String title, String content, InkeDialogTwoButton.TwoButtonListener twoButtonListener) {
        if (context == null) {
            return;
        }
        InkeDialogTwoButton inkeDialogTwoButton = new InkeDialogTwoButton(context);
        inkeDialogTwoButton.setTitle(title);
        inkeDialogTwoButton.setContentText(content);
        inkeDialogTwoButton.setOnBtnClickListener(twoButtonListener);
        try {
            inkeDialogTwoButton.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the dialog unless it is null, already showing, or its activity is going away.
     * A failure to show is printed and swallowed.
     */
    public static void show(Dialog dialog) {
        if (dialog == null || dialog.isShowing() || isFinishing(dialog.getContext())) {
            return;
        }
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dismisses a showing dialog; null or a dialog that is not showing is left alone. A failure
     * to dismiss is printed and swallowed.
     */
    public static void dismiss(Dialog dialog) {
        if (dialog == null || !dialog.isShowing()) {
            return;
        }
        try {
            dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A one-button dialog with the message, telling that WeChat is needed; the button closes it.
     */
    public static void showWeixinDialog(Activity activity, String message) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        InkeDialogOneButton dialog = new InkeDialogOneButton(activity);
        dialog.hideTitle();
        dialog.setContentText(message);
        show(dialog);
    }

    private static boolean isFinishing(Context context) {
        while (context instanceof android.content.ContextWrapper && !(context instanceof Activity)) {
            context = ((android.content.ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity && ((Activity) context).isFinishing();
    }
}
