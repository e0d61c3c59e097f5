/*
 * A password entry dialog built on IkAlertDialog, with a title, a PasswordEditText and an action
 * button. The button stays disabled until the field reports complete input. Showing the dialog
 * raises the soft keyboard on the field. initViews builds the views in the constructor.
 * textListener toggles the button, and show installs a show listener before delegating.
 */
package com.galleza.common.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galleza.common.ui.R;
import com.galleza.common.ui.widget.PasswordEditText;

import app.keyboard.KeyboardUtil;

public class IkPasswordInputDialog extends IkAlertDialog {

    public TextView titleView;
    public PasswordEditText passwordEdit;
    public Button actionButton;

    public IkPasswordInputDialog(Context context) {
        // Delegates with theme 0.
        this(context, 0);
    }

    public IkPasswordInputDialog(Context context, int theme) {
        super(context, theme);
        initViews(context);
    }

    public final void initViews(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View contentView = inflater.inflate(R.layout.ik_password_dialog, null);
        // The custom view is set before its children are looked up and before controller.setup()
        // runs.
        setCustomView(contentView);
        titleView = contentView.findViewById(R.id.title);
        passwordEdit = contentView.findViewById(R.id.passwordEdit);
        TextView inputHint = contentView.findViewById(R.id.inputHint);
        actionButton = contentView.findViewById(R.id.action_button);
        TextView tips = contentView.findViewById(R.id.tv_input_tips);
        controller.setup();
        // Field initializers run before the rest of the constructor, so textListener is already
        // set when initViews runs.
        passwordEdit.setListener(textListener);
        // Starts disabled until the field reports complete input.
        actionButton.setEnabled(false);
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    @Override
    public void show() {
        // Installed on every show call and replaces any show listener set earlier, so the keyboard
        // opens once the window is visible.
        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                if (passwordEdit != null) {
                    KeyboardUtil.showKeyboard(passwordEdit);
                }
            }
        });
        super.show();
    }

    public PasswordEditText.PasswordTextListener textListener = new PasswordEditText.PasswordTextListener() {
        @Override
        public void onTextChanged(boolean complete, String password) {
            if (actionButton != null) {
                // The button's enabled state follows completeness, so deleting characters disables
                // it again.
                actionButton.setEnabled(complete);
            }
        }
    };
}
