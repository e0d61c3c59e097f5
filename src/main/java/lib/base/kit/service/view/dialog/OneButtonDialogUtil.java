package lib.base.kit.service.view.dialog;

import android.app.Activity;

import com.quavatro.cyvozo.base.ui.dialog.InkeDialogOneButton;

/** Shows a one-button dialog with a message. */
public final class OneButtonDialogUtil {

    private OneButtonDialogUtil() {
    }

    /** The dialog has no title; the listener gets the button tap. */
    public static void showOneButtonDialog(Activity activity, CharSequence content, String buttonText,
                                           InkeDialogOneButton.OneButtonListener listener) {
        InkeDialogOneButton dialog = new InkeDialogOneButton(activity);
        dialog.hideTitle();
        dialog.setContentText(content);
        dialog.setButtonText(buttonText);
        dialog.setOnConfirmListener(listener);
        dialog.show();
    }
}
