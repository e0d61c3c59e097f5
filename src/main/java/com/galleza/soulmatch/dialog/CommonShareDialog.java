/*
 * Presents a bottom sheet of share buttons and sends the supplied ShareInfo to the chosen target.
 * initContent inflates the buttons and routes their clicks to onClick. onClick writes the target
 * into the shared ShareInfo and passes it, the host activity and shareListener to ShareUtils. The
 * listener closes the dialog when sharing starts and toasts the outcome, while markHidden reports
 * a tracking event built from the same ShareInfo. setShareData must be called before the dialog is
 * used, since both onClick and markHidden read shareData without a null check.
 */
package com.galleza.soulmatch.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.galleza.localmeet.R;
import com.galleza.soulmatch.view.BottomBaseDialog;
import com.quavatro.cyvozo.base.share.core.ShareTarget;
import com.quavatro.cyvozo.mechanism.track.Trackers;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackShareClick;

import app.im.convert.ShareInfo;
import app.cache.ShareUtils;
import app.login.LoginManager;
import share.core.ShareListener;
import app.global.ToastUtil;
import app.log.Logger2;

public class CommonShareDialog extends BottomBaseDialog implements View.OnClickListener {

    /**
     * Set to the FragmentActivity given to the constructor, and onClick casts it back to Activity
     * for ShareUtils.
     */
    public Context hostActivity;

    /**
     * Changed in place, because each share click overwrites its target field.
     */
    public ShareInfo shareData;

    public CommonShareDialog(FragmentActivity fragment) {
        super(fragment);
        hostActivity = fragment;
    }

    /**
     * One adapter instance is reused for every share started from this dialog.
     */
    public ShareListener.ShareListenerAdapter shareListener = new ShareListener.ShareListenerAdapter() {
        @Override
        public void onShareStart(ShareTarget target) {
            Logger2.log("CommonShareDialog:share onStart");
            // Closes the sheet as soon as the share begins, before any result arrives.
            CommonShareDialog.this.dismiss();

        }

        @Override
        public void notifyResult(ShareTarget target, int result, Throwable error) {
            Logger2.log("CommonShareDialog:share complete=" + result);
            // Result codes map to toasts: 200 means success, 201 cancelled and 202 failed, and any
            // other code shows nothing.
            switch (result) {
                case 201:
                    ToastUtil.show("分享取消");
                    break;
                case 200:
                    ToastUtil.show("分享成功");
                    break;
                case 202:
                    ToastUtil.show("分享失败");
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void markHidden() {
        // The parent's hide handling runs first. Then a share-click event is built from the
        // current ShareInfo plus the logged-in user's id and sent.
        super.markHidden();
        TrackShareClick trackShareClick = new TrackShareClick();
        trackShareClick.card_id = shareData.shareType;
        trackShareClick.send_uid = shareData.flags;
        trackShareClick.view_uid = LoginManager.getInstance().getUid();
        trackShareClick.script_id = shareData.description;
        trackShareClick.background_id = shareData.imageUrl;
        Trackers.sendTrackData(trackShareClick);
    }

    public void setShareData(ShareInfo data) {
        shareData = data;
    }

    @Override
    public void onClick(View v) {
        // Each share button only picks the target, and the share itself happens after the switch.
        // Cancel returns early, so it closes the sheet without sharing.
        switch (v.getId()) {
            case R.id.btn_dialog_share_timeline:
                shareData.target = ShareTarget.WEIXIN_MONMENT;
                break;
            case R.id.btn_dialog_share_wechat:
                shareData.target = ShareTarget.WEIXIN;
                break;
            case R.id.btn_dialog_share_qq:
                shareData.target = ShareTarget.QQ;
                break;
            case R.id.btn_dialog_share_space:
                shareData.target = ShareTarget.QZONE;
                break;
            case R.id.btn_dialog_share_cancel:
                CommonShareDialog.this.dismiss();
                return;
            default:
                break;
        }

        // Reached for all four share buttons. The cast holds for the FragmentActivity stored by
        // the constructor.
        ShareUtils.share((Activity) hostActivity, shareData, shareListener);
    }

    @Override
    public void initContent(FrameLayout parent) {
        // Inflates into the parent supplied by the base dialog, so the buttons are then looked up
        // from that parent.
        View.inflate(parent.getContext(), R.layout.dialog_share_common, parent);

        View share_timeline = parent.findViewById(R.id.btn_dialog_share_timeline);
        View share_wechat = parent.findViewById(R.id.btn_dialog_share_wechat);
        View share_qq = parent.findViewById(R.id.btn_dialog_share_qq);
        View share_space = parent.findViewById(R.id.btn_dialog_share_space);

        // All five buttons use this dialog as their click listener.
        parent.findViewById(R.id.btn_dialog_share_cancel).setOnClickListener(this);
        share_timeline.setOnClickListener(this);
        share_wechat.setOnClickListener(this);
        share_qq.setOnClickListener(this);
        share_space.setOnClickListener(this);

    }

}
