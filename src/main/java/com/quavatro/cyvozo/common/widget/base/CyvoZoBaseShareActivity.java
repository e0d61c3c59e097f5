/*
 * Base activity that turns Weibo and QQ share outcomes into app-wide messages from
 * MessageDispatcher and toasts. onCreate builds the Weibo SSO handler and the share handler and
 * registers the app. Weibo share intents, from onNewIntent or from the launch intent when the
 * activity is recreated, go to the share handler with this activity as its WeiboShareCallback.
 * onActivityResult passes SSO results to ssoHandler and passes OK results for two QQ request codes
 * to qqShareListener. That listener chooses its event id from QqShareHelper's shared shareMode.
 */
package com.quavatro.cyvozo.common.widget.base;

import android.content.Intent;
import android.os.Bundle;

import com.quavatro.cyvozo.common.R;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import app.global.ToastUtil;
import app.context.AppContext;
import app.message.MessageDispatcher;
import i.n.a.j.s.qq.QqShareHelper;
import i.n.a.j.s.weibo.ShareResult;
import i.n.a.j.s.weibo.WeiboShareCallback;
import i.n.a.j.s.weibo.WeiboShareHandler;
import i.n.a.j.s.weibo.WeiboShareHandlerFactory;
import i.n.a.j.s.weibo.WeiboShareResults;
import i.n.a.j.s.weibo.WeiboSsoHandler;

/**
 * Subclasses inherit the share handlers set up in onCreate, and onNewIntent relies on
 * weiboShareApi already being assigned there.
 */
@Deprecated
public abstract class CyvoZoBaseShareActivity extends CyvoZoBaseActivity implements WeiboShareCallback {

    /**
     * Assigned in onCreate; onActivityResult still null-checks it before forwarding authorization
     * results.
     */
    public WeiboSsoHandler ssoHandler;
    public WeiboShareHandler weiboShareApi;
    /**
     * A single final instance serves both QQ request codes, so the duplicate-completion window
     * below spans results from either code.
     */
    public final IUiListener qqShareListener = new IUiListener() {

        // A value of -1 means no completion has been accepted yet, so the first onComplete always
        // passes the check.
        public long lastCompleteTime = -1;

        @Override
        public void onCancel() {
            // shareMode 0 reports under event 50002 and 1 under 50003; any other mode sends no
            // message and shows no toast.
            switch (QqShareHelper.getInstance().shareMode) {
                case 0:
                    MessageDispatcher.getInstance().sendMessage(50002, 2, 0, "用户取消分享");
                    ToastUtil.show(getString(R.string.share_cancel));
                    break;
                case 1:
                    MessageDispatcher.getInstance().sendMessage(50003, 2, 0, "用户取消分享");
                    ToastUtil.show(getString(R.string.share_cancel));
                    break;
            }
        }

        public void onComplete(Object response) {
            // Example: completions at 1000 ms and 1200 ms give 200 < 300, so the second is
            // dropped; a third at 1400 ms is compared with 1000, gives 400, and is accepted.
            long cur = System.currentTimeMillis();
            // ignore a repeated callback within 300 ms
            if (-1 != lastCompleteTime && cur - lastCompleteTime < 300) {
                return;
            }
            // Only accepted calls update the stamp, so the window counts from the last reported
            // completion, not from a dropped one.
            lastCompleteTime = System.currentTimeMillis();
            switch (QqShareHelper.getInstance().shareMode) {
                case 0:
                    // Status 1 goes with success, 2 with cancel and 4 with error, the same status
                    // codes onResponse sends for Weibo.
                    MessageDispatcher.getInstance().sendMessage(50002, 1, 0, "分享成功");
                    ToastUtil.show(getString(R.string.share_success));
                    break;
                case 1:
                    MessageDispatcher.getInstance().sendMessage(50003, 1, 0, "分享成功");
                    ToastUtil.show(getString(R.string.share_success));
                    break;
            }

        }

        // Errors show no toast; they only send a message that carries UiError's errorMessage.
        public void onError(UiError e) {
            switch (QqShareHelper.getInstance().shareMode) {
                case 0:
                    MessageDispatcher.getInstance().sendMessage(50002, 4, 0, e.errorMessage);
                    break;
                case 1:
                    MessageDispatcher.getInstance().sendMessage(50003, 4, 0, e.errorMessage);
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Authorization info holds the app key, redirect URL and requested scope list;
        // authorization results later arrive through onActivityResult.
        ssoHandler = WeiboSsoHandler.create(this, new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "http://www.share.example/ticker/invoke.html",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,invitation_write,follow_app_official_microblog"));
        weiboShareApi = WeiboShareHandlerFactory.createShareHandler(this, "YOUR_WEIBO_APP_KEY");

        // Registration runs before any handleIntent call below or in onNewIntent.
        weiboShareApi.registerApp();
        // A fresh launch does not pass its intent to the share handler; only a recreated activity
        // does.
        if (savedInstanceState != null) {
            weiboShareApi.handleIntent(this.getIntent(), this);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Every new intent is handed over, and results come back through onResponse and the
        // onWbShare callbacks of this class.
        weiboShareApi.handleIntent(intent, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Weibo SSO authorization result
        if (requestCode == 32973) {
            // Exceptions from the SSO callback are printed and swallowed so the QQ checks below
            // still run.
            try {
                if (ssoHandler != null) {
                    ssoHandler.authorizeCallBack(requestCode, resultCode, data);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // QQ results, handled only when RESULT_OK
        if (requestCode == 10103) {
            // -1 is Activity.RESULT_OK; canceled or other results never reach qqShareListener, so
            // its onCancel does not fire from this path.
            if (resultCode == -1) {
                Tencent.handleResultData(data, qqShareListener);
            }
        }
        if (requestCode == 10104 && resultCode == -1) {
            Tencent.handleResultData(data, qqShareListener);
        }
    }


    @Override
    public void onResponse(ShareResult result) {
        // Codes 0, 1 and 2 are handled and any other code is ignored; cancel shows no toast, and
        // failure sends a null message text.
        switch (result.code) {
            case 0:
                ToastUtil.show(AppContext.getString(R.string.share_send_weibo_success));
                MessageDispatcher.getInstance().sendMessage(50001, 1,
                        0, "分享成功");
                break;
            case 1:
                MessageDispatcher.getInstance().sendMessage(50001, 2, 0, "分享取消");
                break;
            case 2:
                ToastUtil.show(AppContext.getString(R.string.share_failure));
                MessageDispatcher.getInstance().sendMessage(50001, 4, 0, null);
                break;
        }
    }

    // 分享取消
    @Override
    public void onWbShareCancel() {
        // Each of the three Weibo share callbacks hands this activity to the matching
        // WeiboShareResults notifier.
        WeiboShareResults.notifyCancel(this);
    }

    // 分享失败
    @Override
    public void onWbShareFail() {
        WeiboShareResults.notifyFailure(this);
    }

    // 分享成功
    @Override
    public void onWbShareSuccess() {
        WeiboShareResults.notifySuccess(this);
    }

}
