/*
 * Bottom-sheet dialog that hosts a UrlShareView and holds back the real dismissal until the view's
 * hide animation has finished. A dismiss request sets the closing flag and starts that animation.
 * The view's onShareHidden callback then performs the actual dismiss.
 */
package com.quavatro.cyvozo.webkit.share;

import android.app.Activity;

import com.quavatro.tenon.login.ui.dialog.CustomBottomSheetDialog;

import share.platform2.ShareParams;

public class UrlShareDialog extends CustomBottomSheetDialog implements UrlShareView.OnDialogCloseListener {

    public boolean closing = false;
    public UrlShareView shareView;

    public UrlShareDialog(Activity activity) {
        super(activity);
        setOwnerActivity(activity);
        shareView = new UrlShareView(activity);
        setContentView(shareView);
        shareView.setOnDialogCloseListener(this);
    }

    @Override
    public void onShareHidden() {
        // Reset before dismissing so that a later dismiss() starts a new hide animation.
        if (this.closing) {
            closing = false;
            super.dismiss();
        }
    }

    @Override
    public void onDismissRequested() {
        dismiss();
    }

    public int getShareType() {
        return shareView.getShareType();
    }

    public void setShareItem(ShareParams shareParams) {
        shareView.setShareItem(shareParams);
    }

    /**
     * Repeat calls while closing are ignored, so only one hide animation runs at a time.
     */
    @Override
    public void dismiss() {
        if (!closing) {
            closing = true;
            shareView.hideWithAnimation();
        }
    }

    @Override
    public void show() {
        super.show();
    }
}
