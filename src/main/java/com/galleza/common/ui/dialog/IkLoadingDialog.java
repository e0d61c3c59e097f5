package com.galleza.common.ui.dialog;

import android.content.Context;

import com.galleza.common.ui.R;

/**
 * Spinner shown while a request runs; not dismissed by touches outside.
 */
public class IkLoadingDialog extends BaseDialog {

    public IkLoadingDialog(Context context) {
        super(context, R.style.CommonDialog);
        setContentView(R.layout.ik_loading_dialog);
        setCanceledOnTouchOutside(false);
    }

    public static class Builder {
        private final Context context;
        private boolean cancelable = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * Builds the dialog and puts it on screen: callers keep it only to dismiss it when their
         * request ends.
         */
        public IkLoadingDialog build() {
            IkLoadingDialog dialog = new IkLoadingDialog(context);
            dialog.setCancelable(cancelable);
            dialog.show();
            return dialog;
        }

        public IkLoadingDialog show() {
            return build();
        }
    }
}
