/*
 * Shared confirm-button handler that only dismisses the dialog, which in turn fires any
 * OnDismissListener set on it, such as the logout one.
 */
package cyvozo.alert;

import android.app.Dialog;

import com.quavatro.cyvozo.base.ui.dialog.InkeDialogOneButton;

public final class DialogDismissListener implements InkeDialogOneButton.OneButtonListener {
    public static final DialogDismissListener INSTANCE = new DialogDismissListener();

    @Override // com.quavatro.cyvozo.base.ui.dialog.InkeDialogOneButton.OneButtonListener
    public final void onConfirm(Dialog it) {
        it.dismiss();
    }
}
