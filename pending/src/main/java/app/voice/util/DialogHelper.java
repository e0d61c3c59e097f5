package app.voice.util;

import android.content.Context;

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
}
