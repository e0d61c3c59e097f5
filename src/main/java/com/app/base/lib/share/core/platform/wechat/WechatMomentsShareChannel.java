/*
 * Shares to WeChat Moments by reusing the whole WeChat share flow and changing only the target and
 * the scene; WXSceneTimeline posts to the timeline instead of a chat.
 */
package com.app.base.lib.share.core.platform.wechat;

import android.app.Activity;

import com.quavatro.cyvozo.base.share.core.ShareTarget;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import share.core.ShareListener;

/**
 * 分享到微信朋友圈
 */
public class WechatMomentsShareChannel extends WechatShareChannel {

    public WechatMomentsShareChannel(Activity context, ShareListener callback) {
        super(context, callback);
    }

    @Override
    protected ShareTarget getTarget() {
        return ShareTarget.WEIXIN_MONMENT;
    }

    @Override
    protected int getScene() {
        return SendMessageToWX.Req.WXSceneTimeline;
    }
}
