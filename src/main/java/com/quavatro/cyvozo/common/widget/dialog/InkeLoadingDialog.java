package com.quavatro.cyvozo.common.widget.dialog;

import android.content.Context;

import com.quavatro.cyvozo.base.ui.dialog.LoadingDialog;

/**
 * The loading dialog screens show while a request runs; cancellable unless a caller says not.
 */
public class InkeLoadingDialog extends LoadingDialog {

    public InkeLoadingDialog(Context context) {
        this(context, true);
    }

    public InkeLoadingDialog(Context context, boolean cancelable) {
        super(context);
        setCancelable(cancelable);
    }
}
