/*
 * Shares to Weibo by handing the content to SinaAssistActivity, which is started for a result with
 * REQUEST_CODE. When the Weibo client is missing, share() shows a toast and throws a
 * ShareException with the same message, and starts nothing. onActivityResult turns the returned
 * code into one call on the listener passed to it, not on the channel's own callback.
 */
package com.app.base.lib.share.core.platform.sina;

import android.app.Activity;
import android.content.Intent;

import com.quavatro.cyvozo.base.share.core.ShareException;
import com.quavatro.cyvozo.base.share.core.ShareTarget;
import com.quavatro.cyvozo.base.share.core.thirdpartyentryui.SinaAssistActivity;
import com.quavatro.cyvozo.common.R;
import com.sina.weibo.sdk.WbSdk;

import app.context.AppContext;
import app.global.ToastUtil;
import app.share.content.ShareContent;
import share.core.ShareConfig;
import share.core.ShareListener;
import share.platform.ShareChannel;

/**
 * 分享到新浪微博. Without the Weibo client the share fails as "not installed"; with it, the share
 * runs in SinaAssistActivity, whose result (200 success, 201 cancel, else an error code) comes back
 * through onActivityResult.
 */
public class WeiboShareChannel extends ShareChannel {

    /**
     * Tags the started activity, so that onActivityResult can ignore results that belong to other
     * requests.
     */
    public static final int REQUEST_CODE = 0x5a1;

    public WeiboShareChannel(Activity context, ShareListener callback) {
        super(context, callback);
    }

    @Override
    protected ShareTarget getTarget() {
        return ShareTarget.SINA;
    }

    @Override
    protected boolean usesActivityContext() {
        return true;
    }

    @Override
    public void share(ShareContent content) {
        super.share(content);
        ShareConfig.getSinaConfig();
        if (!WbSdk.isWbInstall(AppContext.getAppContext())) {
            String msg = getContext().getString(R.string.share_not_install_tip);
            ToastUtil.show(msg);
            throw new ShareException(msg, -234);
        }
        // The context is cast to Activity because starting for a result needs one;
        // usesActivityContext() returns true for this channel.
        SinaAssistActivity.start((Activity) getContext(), content, REQUEST_CODE);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data,
                                 ShareListener listener) {
        // Results with another request code are dropped, and so are results with no listener to
        // tell.
        if (requestCode != REQUEST_CODE || listener == null) {
            return;
        }
        // Missing data and a missing extra both count as 201. So when the activity finishes
        // without setting a result, the share is reported as a cancel.
        int code = data != null ? data.getIntExtra("extra_share_error_code", 201) : 201;
        if (code == 200) {
            listener.onShareSuccess(ShareTarget.SINA, code);
        } else if (code == 201) {
            listener.onShareCancel(ShareTarget.SINA);
        } else {
            // Any other code is passed on twice: as the error code and inside the exception.
            listener.onShareError(ShareTarget.SINA, code, new ShareException("sina share failed", code));
        }
    }
}
