/*
 * One-button dialog that treats every dismissal as a confirm and calls the inherited
 * confirmListener when one is set.
 */
package com.quavatro.cyvozo.common.widget.webkit;

import android.content.Context;
import android.content.DialogInterface;

import com.quavatro.cyvozo.base.ui.dialog.InkeDialogOneButton;

public class InKeJsAlertDialog extends InkeDialogOneButton implements DialogInterface.OnDismissListener {
    public InKeJsAlertDialog(Context context) {
        super(context);
        setOnDismissListener(this);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Fires on any dismissal, not only a button tap.
        if (dialog != null && confirmListener != null) {
            confirmListener.onConfirm(this);
        }
    }
}
