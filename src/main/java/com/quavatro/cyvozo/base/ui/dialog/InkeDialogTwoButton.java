/*
 * Dialog with a title, content text, and cancel and confirm buttons on the dialog layout. Clicks
 * go only to the TwoButtonListener and never dismiss the dialog, so the listener decides when it
 * closes. Back-key handling matches InkeDialogOneButton: preventBackDismiss consumes the key, and
 * the base TouchListener is not told about back presses.
 */
package com.quavatro.cyvozo.base.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.quavatro.cyvozo.base.ui.R;

public class InkeDialogTwoButton extends CommonDialog {
	public TextView titleView;

	public Button cancelButton;
	public Button confirmButton;
    public boolean preventBackDismiss = false;

	public InkeDialogTwoButton(Context context) {
		super(context);

		setContentView(R.layout.dialog);

		titleView = (TextView) findViewById(R.id.tv_title);

		contentView = (TextView) findViewById(R.id.txt_content);

		cancelButton = (Button) findViewById(R.id.btn_cancel);
		cancelButton.setOnClickListener(this);

		confirmButton = (Button) findViewById(R.id.btn_confirm);
		confirmButton.setOnClickListener(this);
	}

	/**
	 * Factory equivalent to calling the constructor.
	 */
	public static InkeDialogTwoButton create(Context context) {
		return new InkeDialogTwoButton(context);
	}

	public void hideTitle() {
		titleView.setVisibility(View.GONE);
	}

	public TextView contentView;

	/**
	 * Returns the content view so callers can style it further after setting its text.
	 */
	public TextView setContentText(CharSequence text) {
		contentView.setText(text);
		return contentView;
	}

	public void setCancelText(String cancelText) {
		cancelButton.setText(cancelText);
	}

	public void setConfirmText(String confirmText) {
		confirmButton.setText(confirmText);
	}

	public void setConfirmTextColor(int color) {
		confirmButton.setTextColor(color);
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

		setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
					if (isShowing() && !InkeDialogTwoButton.this.preventBackDismiss) {
						dialog.dismiss();
					}
				}

				// True only for the back key while preventBackDismiss is set, which stops Dialog's
				// own cancel. Every other case returns false.
				return keyCode == KeyEvent.KEYCODE_BACK && InkeDialogTwoButton.this.preventBackDismiss;
			}
		});

	}

	@Override
	public void onClick(View v) {
		int vId = v.getId();
		// With no listener set, neither button does anything.
		if (vId == R.id.btn_cancel) {
			if (listener != null)
				listener.onCancel(this);
		} else if (vId == R.id.btn_confirm) {
			if (listener != null){
				listener.onConfirm(this);
			}
		}
	}

	public TwoButtonListener listener;

	public void setOnBtnClickListener(TwoButtonListener listener) {
		this.listener = listener;
	}

	public interface TwoButtonListener {
		void onConfirm(InkeDialogTwoButton dialog);
		void onCancel(InkeDialogTwoButton dialog);
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}

}
