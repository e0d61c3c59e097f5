/*
 * Sends content to WeChat as a SendMessageToWX request through the open SDK. share() checks that
 * WeChat is installed, registers the app id, builds a WXMediaMessage whose media object depends on
 * the content type, attaches a compressed thumbnail and sends the request. It throws a
 * ShareException when WeChat is missing or refuses the request. getScene() picks where the message
 * goes, and subclasses override it together with getTarget().
 */
package com.app.base.lib.share.core.platform.wechat;

import android.app.Activity;

import com.quavatro.cyvozo.base.share.core.ShareException;
import com.quavatro.cyvozo.base.share.core.ShareTarget;
import com.quavatro.cyvozo.base.share.core.shareparam.ShareImage;
import com.quavatro.cyvozo.common.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.global.ToastUtil;
import app.share.content.ImageContent;
import app.share.content.ShareContent;
import app.share.content.WebpageContent;
import app.share.util.ImageCompressor;
import share.core.ShareConfig;
import share.core.ShareListener;
import share.platform.ShareChannel;

/**
 * 分享到微信好友: sends the content to WeChat; the result comes back through WXEntryActivity.
 */
public class WechatShareChannel extends ShareChannel {

    public WechatShareChannel(Activity context, ShareListener callback) {
        super(context, callback);
    }

    @Override
    protected ShareTarget getTarget() {
        return ShareTarget.WEIXIN;
    }

    /**
     * Every request built by share() carries this scene; WXSceneSession sends to a chat.
     */
    protected int getScene() {
        return SendMessageToWX.Req.WXSceneSession;
    }

    @Override
    public void share(ShareContent content) {
        super.share(content);
        // The API is made without an app id; the id is registered below, and only after the
        // install check passes.
        IWXAPI api = WXAPIFactory.createWXAPI(getContext(), null, false);
        if (!api.isWXAppInstalled()) {
            String msg = getContext().getString(R.string.share_not_install_tip);
            ToastUtil.show(msg);
            throw new ShareException(msg, -234);
        }
        api.registerApp(ShareConfig.getWxAppId());
        WXMediaMessage message = new WXMediaMessage();
        message.title = content.getTitle();
        message.description = content.getSummary();
        ShareImage thumb = null;
        // An image share uses its own image as the thumbnail and a web page uses its thumb. Any
        // other content becomes a text message with no thumbnail.
        if (content instanceof ImageContent) {
            ShareImage image = ((ImageContent) content).getImage();
            WXImageObject imageObject = new WXImageObject();
            imageObject.imagePath = image == null ? null : image.getLocalImagePath();
            message.mediaObject = imageObject;
            thumb = image;
        } else if (content instanceof WebpageContent) {
            message.mediaObject = new WXWebpageObject(content.getTargetUrl());
            thumb = ((WebpageContent) content).getThumb();
        } else {
            message.mediaObject = new WXTextObject(content.getSummary());
        }
        byte[] thumbData = new ImageCompressor(null).compressToBytes(thumb);
        // When a network image could not be compressed, the default image resource is sent as the
        // thumbnail instead. A local or absent thumb gets no such fallback.
        if (thumbData == null && thumb != null && thumb.isNetImage()) {
            thumbData = new ImageCompressor(null).compressToBytes(new ShareImage(ShareConfig.getDefaultImageRes()));
        }
        message.thumbData = thumbData;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction is the target name followed by the current millisecond count, so
        // requests differ by target and time.
        req.transaction = getTarget().name() + System.currentTimeMillis();
        req.message = message;
        req.scene = getScene();
        if (!api.sendReq(req)) {
            throw new ShareException("WeChat did not take the request", -236);
        }
    }
}
