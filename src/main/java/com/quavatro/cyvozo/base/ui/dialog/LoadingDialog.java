/*
 * Loading dialog on the dialog_loading layout that reports each dismiss call to an optional
 * LoadingDismissListener.
 */
package com.quavatro.cyvozo.base.ui.dialog;

import android.content.Context;
import android.os.Handler;
import android.widget.TextView;

import com.quavatro.cyvozo.base.ui.R;

public class LoadingDialog extends CommonDialog {

    public LoadingDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_loading);
        TextView subtitleView = (TextView) findViewById(R.id.subtitle);
        Handler handler = new Handler();

    }

    public LoadingDismissListener dismissListener;

    @Override
    public void dismiss() {
        super.dismiss();
        // Fires after every dismiss call, even when CommonDialog skipped the real dismiss because
        // the dialog was hidden or its Activity was finishing.
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    public void setCustomDismissListener(LoadingDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public interface LoadingDismissListener {
        void onDismiss();
    }

}
