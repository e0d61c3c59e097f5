/*
 * Shares to a QQ friend through the Tencent SDK, turning each content type into a Bundle of QQ
 * share keys and handing it to the parent's sendShare, with doShare supplying shareToQQ as the SDK
 * call. Images go as a local-picture share (req_type 5); text, web page, music and video content
 * go as a titled link share (req_type 1) with an optional thumbnail.
 */
package share.platform.qq;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.quavatro.cyvozo.base.share.core.ShareException;
import com.quavatro.cyvozo.base.share.core.ShareTarget;
import com.quavatro.cyvozo.base.share.core.shareparam.ShareImage;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import app.share.content.ImageContent;
import app.share.content.MusicContent;
import app.share.content.ShareContent;
import app.share.content.TextContent;
import app.share.content.VideoContent;
import app.share.content.WebpageContent;
import share.core.ShareListener;

/**
 * 分享给QQ好友: the concrete QQ channel beside QzoneShareChannel.
 */
public class QqFriendShareChannel extends QqShareChannel {

    public QqFriendShareChannel(Activity context, ShareListener callback) {
        super(context, callback);
    }

    @Override
    protected ShareTarget getTarget() {
        return ShareTarget.QQ;
    }

    @Override
    protected void doShare(Activity activity, Tencent tencent, Bundle bundle, IUiListener listener) {
        tencent.shareToQQ(activity, bundle, listener);
    }

    @Override
    protected void shareText(TextContent content) throws ShareException {
        // Text is sent as a link share too, so it needs a title and a target url and carries no
        // image.
        shareContent(content, null);
    }

    @Override
    protected void shareImage(ImageContent content) throws ShareException {
        ShareImage image = content.getImage();
        // Only a local file can be sent; a net image is refused with code -235, the same as a
        // missing one.
        if (image == null || !image.isLocalImage()) {
            throw new ShareException("Image is empty or illegal", -235);
        }
        Bundle params = new Bundle();
        params.putInt("req_type", 5);
        params.putString("imageLocalUrl", image.getLocalImagePath());
        sendShare((Activity) getContext(), params);
    }

    @Override
    protected void shareAudio(WebpageContent content) throws ShareException {
        // shareAudio takes WebpageContent and sends it as a link share with its thumbnail.
        shareContent(content, content.getThumb());
    }

    @Override
    protected void shareMedia(MusicContent content) throws ShareException {
        shareContent(content, content.getThumb());
    }

    @Override
    protected void shareVideo(VideoContent content) throws ShareException {
        shareContent(content, content.getThumb());
    }

    private void shareContent(ShareContent content, ShareImage image) throws ShareException {
        // Title and target url are required; the summary may be empty.
        if (TextUtils.isEmpty(content.getTitle()) || TextUtils.isEmpty(content.getTargetUrl())) {
            throw new ShareException("Title or target url is empty or illegal", -235);
        }
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", content.getTitle());
        params.putString("summary", content.getSummary());
        params.putString("targetUrl", content.getTargetUrl());
        if (image != null) {
            // A net url wins when an image reports both kinds; an image that is neither adds no
            // image key.
            if (image.isNetImage()) {
                params.putString("imageUrl", image.getNetImageUrl());
            } else if (image.isLocalImage()) {
                params.putString("imageLocalUrl", image.getLocalImagePath());
            }
        }
        // getContext is cast to Activity; the constructor accepts only an Activity.
        sendShare((Activity) getContext(), params);
    }
}
