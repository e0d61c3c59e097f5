/*
 * One-button tip dialog with a title, a firstLine view, content text and a confirm button.
 * Clicking confirm passes the dialog to the OneButtonListener, or dismisses it when none is set.
 * Its initDialogAttrs replaces the base back-key handling so preventBackDismiss can keep the
 * dialog open. Back presses are then no longer reported to CommonDialog's TouchListener.
 */
package com.quavatro.cyvozo.base.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.quavatro.cyvozo.base.ui.R;

public class InkeDialogOneButton extends CommonDialog implements View.OnClickListener {
    public TextView titleView;
    public TextView contentView;
    public Button confirmButton;
    public View firstLine;
    /**
     * Read each time a back key arrives, so it can change while the dialog is showing. The
     * initializer runs after the constructor's initDialogAttrs call, which is harmless because the
     * key listener only reads the field later.
     */
    public boolean preventBackDismiss = false;

    public OneButtonListener confirmListener;

    public InkeDialogOneButton(Context context) {
        super(context);

        setContentView(R.layout.dialog_tip_onebutton);
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        titleView = (TextView) findViewById(R.id.tv_title);
        contentView = (TextView) findViewById(R.id.txt_content);
        confirmButton = (Button) findViewById(R.id.btn_confirm);
        firstLine = findViewById(R.id.line_first);

        confirmButton.setOnClickListener(this);
    }

    public TextView getContentView() {
        return this.contentView;
    }

    /**
     * firstLine is hidden together with the title; GONE removes both from the layout.
     */
    public void hideTitle() {
        titleView.setVisibility(View.GONE);
        firstLine.setVisibility(View.GONE);
    }

    public void setButtonText(String confirmText) {
        confirmButton.setText(confirmText);
    }

    public void setContentText(CharSequence text) {
        contentView.setText(text);
    }

    public void setPreventBackDismiss(boolean preventBackDismiss) {
        this.preventBackDismiss = preventBackDismiss;
    }

    @Override
    public void initDialogAttrs(Context context) {
        setCanceledOnTouchOutside(true);
        getWindow().getAttributes().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().getAttributes().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().getAttributes().y = 0;
        getWindow().setGravity(Gravity.CENTER);

        getWindow().setAttributes(getWindow().getAttributes());

        if (context instanceof Activity)
            setOwnerActivity((Activity) context);

        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    if (isShowing() && !InkeDialogOneButton.this.preventBackDismiss) {
                        dialog.dismiss();
                    }
                }

                // When preventBackDismiss is true, this consumes both the down and up back events,
                // which also stops Dialog's default cancel. Otherwise it returns false so the
                // standard back handling still runs.
                return keyCode == KeyEvent.KEYCODE_BACK && InkeDialogOneButton.this.preventBackDismiss;
            }
        });

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_confirm) {
            // A listener takes over closing: it must call dismiss on the dialog it receives if the
            // dialog should close.
            if (confirmListener != null) {
                confirmListener.onConfirm(this);
            } else {
                dismiss();
            }
        }
    }

    public void setOnConfirmListener(OneButtonListener listener) {
        confirmListener = listener;
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public interface OneButtonListener {
        void onConfirm(Dialog dialog);
    }

}
