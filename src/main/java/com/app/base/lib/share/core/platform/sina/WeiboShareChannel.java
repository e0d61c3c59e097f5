package com.app.base.lib.share.core.platform.sina;

import android.app.Activity;

import com.quavatro.cyvozo.base.share.core.ShareException;
import com.quavatro.cyvozo.base.share.core.ShareTarget;
import com.quavatro.cyvozo.common.R;
import com.sina.weibo.sdk.WbSdk;

import app.context.AppContext;
import app.global.ToastUtil;
import app.share.content.ShareContent;
import share.core.ShareConfig;
import share.core.ShareListener;
import share.platform.ShareChannel;

/**
 * 分享到新浪微博. Without the Weibo client the share fails as "not installed"; the client share
 * screen (SinaAssistActivity and its handler) is not in the build yet, so an installed client is
 * reported as unsupported rather than shared to.
 */
public class WeiboShareChannel extends ShareChannel {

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
        throw new ShareException("Weibo share screen is not available", -236);
    }
}
