package com.galleza.common.ui.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * Base of the kit's dialogs: a plain Dialog with a theme.
 */
public class BaseDialog extends Dialog {
    public BaseDialog(Context context, int theme) {
        super(context, theme);
    }
}
