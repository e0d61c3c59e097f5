/*
 * QQ Zone variant of the QQ channel. Each content builder takes an optional thumbnail or image and
 * calls shareContent. shareContent requires a title and a target URL, packs title, summary, URL
 * and at most one image path into a Bundle, and hands it to sendShare with the Activity context.
 * Results that come back through the hosting Activity are routed to the SDK with qqListener.
 */
package share.platform.qq;

import android.app.Activity;
import android.content.Intent;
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

import java.util.ArrayList;

public class QzoneShareChannel extends QqShareChannel {

    public QzoneShareChannel(Activity context, ShareListener callback) {
        super(context, callback);
    }

    @Override
    protected void doShare(Activity activity, Tencent tencent, Bundle bundle, IUiListener listener) {
        // Called from the main-thread runnable in sendShare only after the install check has
        // passed or been skipped.
        tencent.shareToQzone(activity, bundle, listener);
    }

    @Override
    protected void shareMedia(MusicContent musicContent) throws ShareException {
        ShareImage image = musicContent.getThumb();
        shareContent(musicContent, image);
    }

    @Override
    protected void shareImage(ImageContent content) throws ShareException {
        ShareImage shareImage = content.getImage();
        shareContent(content, shareImage);
    }

    @Override
    protected void shareText(TextContent content) throws ShareException {
        // Text content carries no image, so the image list sent is empty.
        shareContent(content, null);
    }

    @Override
    protected void shareVideo(VideoContent content) throws ShareException {
        ShareImage image = content.getThumb();
        shareContent(content, image);
    }

    @Override
    protected void shareAudio(WebpageContent content) throws ShareException {
        shareContent(content, content.getThumb());
    }

    private void shareContent(ShareContent content, ShareImage image) throws ShareException {
        //must have title and target url
        if (TextUtils.isEmpty(content.getTitle()) || TextUtils.isEmpty(content.getTargetUrl())) {
            // This throws before any Bundle is built or posted, with code -235, so nothing reaches
            // the SDK.
            throw new ShareException("Title or target url is empty or illegal", -235);
        }

        Bundle params = new Bundle();
        // The request type is set to 1.
        params.putInt("req_type", 1);
        params.putString("title", content.getTitle());
        params.putString("summary", content.getSummary());
        params.putString("targetUrl", content.getTargetUrl());
        ArrayList<String> imageUrls = new ArrayList<>();
        if (image != null) {
            // A network URL is used in preference to a local path; an image that is neither leaves
            // the list empty.
            if (image.isNetImage()) {
                imageUrls.add(image.getNetImageUrl());
            } else if (image.isLocalImage()) {
                imageUrls.add(image.getLocalImagePath());
            }
        }
        // The key is always present, even when the list is empty.
        params.putStringArrayList("imageUrl", imageUrls);
        // The cast is valid because usesActivityContext() returns true for QQ channels; after
        // release() getContext() is null, and sendShare receives null.
        sendShare((Activity) getContext(), params);
    }

    @Override
    public ShareTarget getTarget() {
        return ShareTarget.QZONE;
    }


    @Override
    public void onActivityResult(Activity activity, int requestCode,
                                    int resultCode, Intent data,
                                    ShareListener listener) {
        super.onActivityResult(activity, requestCode, resultCode, data, listener);
        // Only results with request code 10104 are handed to the SDK; every result goes to the
        // listener data handler, and the result data handler runs only on RESULT_OK.
        if (requestCode == 10104) {
            Tencent.onActivityResultData(requestCode, resultCode, data, qqListener);
            if (resultCode == Activity.RESULT_OK) {
                Tencent.handleResultData(data, qqListener);
            }
        }
    }

}
