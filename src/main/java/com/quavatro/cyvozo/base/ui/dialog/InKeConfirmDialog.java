/*
 * Single-button confirm dialog on the inke_confirm_dialog layout. A button click calls the
 * optional OneButtonListener and then always dismisses, so listeners need not close it themselves.
 */
package com.quavatro.cyvozo.base.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quavatro.cyvozo.base.ui.R;

public class InKeConfirmDialog extends CommonDialog implements View.OnClickListener {

	public Button confirmButton;
	public InkeDialogOneButton.OneButtonListener confirmListener;

	public InKeConfirmDialog(Context context) {
		super(context);

		setContentView(R.layout.inke_confirm_dialog);
		setCancelable(true);
		setCanceledOnTouchOutside(true);

		TextView contentView = (TextView) findViewById(R.id.tv_content);
		confirmButton = (Button) findViewById(R.id.btn_confirm);
		confirmButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (confirmListener != null) {
			confirmListener.onConfirm(this);
		}
		// Runs even without a listener. It runs after the listener, so the listener still sees the
		// dialog showing.
		this.dismiss();
	}

	public void setOnConfirmListener(InkeDialogOneButton.OneButtonListener listener) {
		confirmListener = listener;
	}

}
