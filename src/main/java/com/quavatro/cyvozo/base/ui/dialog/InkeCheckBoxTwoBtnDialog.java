/*
 * Two-button dialog with a checkbox, whose checked state is passed to the confirm callback. A
 * click never dismisses the dialog, so the CheckBoxDialogListener is responsible for closing it.
 */
package com.quavatro.cyvozo.base.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavatro.cyvozo.base.ui.R;

public class InkeCheckBoxTwoBtnDialog extends CommonDialog {
	public Button cancelButton;
	public Button confirmButton;
	
	public CheckBox mCheckBox;

	public InkeCheckBoxTwoBtnDialog(Context context) {
		super(context);

		setContentView(R.layout.dialog_checkbox_twobutton);
		// This blocks cancel by outside touch and Dialog's own back cancel. The back-key listener
		// from CommonDialog still calls dismiss directly.
		setCancelable(false);

		TextView titleView = (TextView) findViewById(R.id.txt_title);
		
		TextView contentView = (TextView) findViewById(R.id.txt_content);
		
		LinearLayout checkbox_layout = (LinearLayout)findViewById(R.id.checkbox_layout);;
		
		mCheckBox = (CheckBox) findViewById(R.id.checkbox);
		
		TextView mCheckBoxTextView = (TextView) findViewById(R.id.tv_checkbox);

		cancelButton = (Button) findViewById(R.id.btn_cancel);
		// Clicks reach this class's onClick through the View.OnClickListener that CommonDialog
		// implements.
		cancelButton.setOnClickListener(this);

		confirmButton = (Button) findViewById(R.id.btn_confirm);
		confirmButton.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		// With no listener set, both buttons do nothing and the dialog stays open.
		int vId = v.getId();
		if (vId == R.id.btn_cancel) {
			if (listener != null)
				listener.onCancel(this);
		} else if (vId == R.id.btn_confirm) {
			if (listener != null)
				listener.onConfirm(this,mCheckBox.isChecked());
		}
	}

	public CheckBoxDialogListener listener;

	public void setOnBtnClickListener(CheckBoxDialogListener listener) {
		this.listener = listener;
	}

	public interface CheckBoxDialogListener {
		void onConfirm(InkeCheckBoxTwoBtnDialog dialog, boolean selected);
		void onCancel(InkeCheckBoxTwoBtnDialog dialog);
	}

}
