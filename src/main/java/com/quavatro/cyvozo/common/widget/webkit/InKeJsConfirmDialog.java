/*
 * Two-button dialog that sends its confirm tap, cancel tap and dismissal to one
 * OnConfirmDialogClickListener. This onClick replaces the parent's handling and does not dismiss
 * the dialog itself, so the listener decides whether it closes. A dismissal from any source calls
 * onDialogDismiss.
 */
package com.quavatro.cyvozo.common.widget.webkit;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.galleza.localmeet.R;
import com.quavatro.cyvozo.base.ui.dialog.InkeDialogTwoButton;

public class InKeJsConfirmDialog extends InkeDialogTwoButton implements DialogInterface.OnDismissListener {

    public OnConfirmDialogClickListener clickListener;

    public InKeJsConfirmDialog(Context context) {
        super(context);
        setOnDismissListener(this);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (clickListener != null) {
            clickListener.onDialogDismiss(this);
        }
    }

    @Override
    public void onClick(View view) {
        // Ids other than the two buttons are ignored. With no listener set, taps on either button
        // do nothing.
        switch (view.getId()) {
            case R.id.btn_confirm:
                if (clickListener != null) {
                    clickListener.onConfirmButtonClick(this);
                }
                break;
            case R.id.btn_cancel:
                if (clickListener != null) {
                    clickListener.onCancelButtonClick(this);
                }
                break;
        }
    }

    /**
     * Replaces any earlier listener, and passing null silences every callback, including the
     * dismiss one.
     */
    public void setmOnClickListener(OnConfirmDialogClickListener listener) {
        clickListener = listener;
    }

    public interface OnConfirmDialogClickListener {
        void onConfirmButtonClick(InkeDialogTwoButton dialog);

        void onDialogDismiss(InkeDialogTwoButton dialog);

        void onCancelButtonClick(InkeDialogTwoButton dialog);
    }
}
