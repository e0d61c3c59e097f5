/*
 * A plain dialog whose window, each time the dialog starts, is pinned to the bottom edge and
 * stretched to full width, with its height following the content.
 */
package com.quavatro.tenon.login.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

/**
 * A dialog that sits at the bottom of the screen across its full width.
 */
public class CustomBottomSheetDialog extends Dialog {

    public CustomBottomSheetDialog(Context context) {
        // Theme id 0 leaves the theme to Dialog's own default.
        this(context, 0);
    }

    public CustomBottomSheetDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The layout is reapplied on every start, and is skipped when the dialog has no window.
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
