package app.voice.util;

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
     * Shows dialog unless it is null or already showing; a failing show() is printed and dropped.
     */
    public static void show(Dialog dialog) {
        if (dialog == null || dialog.isShowing()) {
            return;
        }
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dismisses dialog if it is showing; a failing dismiss() (window already gone) is printed and dropped.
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
     * The notice that WeChat is not installed: tip and one button that closes it.
     */
    public static void showWeixinDialog(Context context, String tip) {
        if (context == null) {
            return;
        }
        InkeDialogOneButton dialog = new InkeDialogOneButton(context);
        dialog.hideTitle();
        dialog.setContentText(tip);
        show(dialog);
    }
}
