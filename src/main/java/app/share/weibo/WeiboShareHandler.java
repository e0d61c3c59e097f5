/*
 * Shares content to Sina Weibo through its SDK. shareContent picks a share method by content type,
 * and each share method validates on the caller's thread, throwing ShareException. It then builds
 * a WeiboMultiMessage of text, image and media objects, on the IO executor except for text.
 * sendMessage moves to the main thread; when no token is stored it starts SSO authorization and
 * parks the message in pendingMessage until authListener saves a token and resends it. The host
 * activity must forward onCreate, onNewIntent and onActivityResult so SDK responses arrive, and
 * onShareResponse turns results into listener calls, toasts and dispatched messages.
 */
package app.share.weibo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.quavatro.cyvozo.base.share.core.ShareException;
import com.quavatro.cyvozo.base.share.core.ShareTarget;
import com.quavatro.cyvozo.base.share.core.shareparam.ShareImage;
import com.quavatro.cyvozo.base.share.core.thirdpartyentryui.MusicObject;
import com.quavatro.cyvozo.base.share.core.thirdpartyentryui.VideoObject;
import com.quavatro.cyvozo.base.utils.rx.RxExecutors;
import com.quavatro.cyvozo.common.R;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.utils.Utility;

import app.share.content.ImageContent;
import app.share.content.MusicContent;
import app.share.content.MusicInfo;
import app.share.content.ShareContent;
import app.share.content.TextContent;
import app.share.content.VideoContent;
import app.share.content.VideoInfo;
import app.share.content.WebpageContent;
import app.message.MessageDispatcher;
import app.share.config.WeiboShareParam;
import app.share.util.ImageCompressor;
import app.global.ToastUtil;
import app.context.AppContext;
import app.log.Logger2;
import i.n.a.j.s.weibo.ShareResult;
import i.n.a.j.s.weibo.WeiboAuthListener;
import i.n.a.j.s.weibo.WeiboShareCallback;
import i.n.a.j.s.weibo.WeiboShareHandlerFactory;
import i.n.a.j.s.weibo.WeiboSsoHandler;
import share.core.ShareConfig;
import share.core.ShareListener;

import java.io.File;

public class WeiboShareHandler {

    /**
     * Listener told of share success, cancel and errors, both from onShareResponse and from
     * authListener.
     */
    public final ShareListener shareCallback;
    public final Activity activity;
    public final WeiboShareParam shareParam;
    /**
     * SDK share handler built from the app key; it sends messages, reports whether the Weibo app
     * is installed and decodes response intents.
     */
    public final i.n.a.j.s.weibo.WeiboShareHandler weiboApi;
    public final ImageCompressor imageCompressor;
    /**
     * SSO handler for an authorization in progress; onActivityResult forwards to it only while
     * non-null. It is cleared on cancel, on an invalid token, or when a stored token lets sending
     * go straight through.
     */
    private WeiboSsoHandler weiboShareApi;

    public WeiboShareHandler(Activity activity, WeiboShareParam shareParam, ShareListener callback) {
        this.activity = activity;
        this.shareParam = shareParam;
        shareCallback = callback;
        // registerApp runs inside the constructor, so the handler is registered before any other
        // method of this instance can use it.
        weiboApi = WeiboShareHandlerFactory.createShareHandler(activity, this.shareParam.appKey);
        weiboApi.registerApp();
        imageCompressor = new ImageCompressor(null);
    }

    private ShareListener getCallback() {
        return shareCallback;
    }

    /**
     * Maps the SDK result code: 0 is success, 1 cancel and 2 failure. Each path notifies the
     * listener, shows a toast and dispatches message 50001 with a different status argument; any
     * other code is ignored.
     */
    public void onShareResponse(ShareResult result) {
        ShareListener callback = getCallback();
        switch (result.code) {
            case 0:
                Logger2.info("新浪微博分享成功");
                callback.onShareSuccess(ShareTarget.SINA, 200);
                ToastUtil.show(AppContext.getString(R.string.share_send_weibo_success));
                MessageDispatcher.getInstance().sendMessage(50001, 1, 0, "分享成功");
                break;
            case 1:
                Logger2.info("新浪微博分享取消");
                callback.onShareCancel(ShareTarget.SINA);
                ToastUtil.show("分享取消");
                MessageDispatcher.getInstance().sendMessage(50001, 2, 0, "分享取消");
                break;
            case 2:
                Logger2.info("新浪微博分享失败");
                // Failures go to the listener with code -238 and the SDK's message wrapped in a
                // ShareException.
                callback.onShareError(
                        ShareTarget.SINA, -238, new ShareException(result.message)
                );
                ToastUtil.show(AppContext.getString(R.string.share_failure));
                MessageDispatcher.getInstance().sendMessage(50001, 4, 0, null);
                break;
        }
    }

    /**
     * Dispatches on runtime type; content matching none of the five types, including null since
     * instanceof is false for null, is silently dropped.
     */
    public void shareContent(ShareContent content) {
        if (content instanceof TextContent) {
            shareText((TextContent) content);
        } else if (content instanceof ImageContent) {
            shareImage((ImageContent) content);
        } else if (content instanceof WebpageContent) {
            shareWebpage((WebpageContent) content);
        } else if (content instanceof MusicContent) {
            shareMusic((MusicContent) content);
        } else if (content instanceof VideoContent) {
            shareVideo((VideoContent) content);
        }
    }

    /**
     * Validation runs on the calling thread and throws before anything is queued; building the
     * message, which may compress images, runs on the IO executor.
     */
    public final void shareVideo(VideoContent content) throws ShareException {
        checkContent(content);
        if (TextUtils.isEmpty(content.getTargetUrl())) {
            throw new ShareException("Target url is empty or illegal", -235);
        }
        if (content.getVideoInfo() == null) {
            throw new ShareException("Video is empty or illegal", -235);
        }
        runOnIoThread(new Runnable() {
            @Override
            public void run() {
                WeiboMultiMessage message = new WeiboMultiMessage();
                // Without the Weibo app installed, a text object carrying the title is sent
                // alongside the media.
                if (!WeiboShareHandler.this.isWeiboInstalled()) {
                    message.textObject = buildTextObject(content);
                }
                try {
                    // checkImage throws for, e.g., a null thumb or a network image with an empty
                    // URL; the catch takes any Exception, so a failure inside buildImageObject
                    // takes the same text route.
                    checkImage(content.getThumb());
                    message.imageObject = buildImageObject(content.getThumb());
                } catch (Exception e) {
                    // unusable thumbnail: fall back to a text message
                    message.textObject = buildTextObject(content);
                }

                // The media object is attached even when the thumbnail was rejected, because
                // buildVideoObject substitutes the default image for empty thumb data.
                message.mediaObject = WeiboShareHandler.this.buildVideoObject(content);
                WeiboShareHandler.this.sendMessage(message);
            }
        });
    }

    /**
     * Same flow as shareVideo, except that MusicInfo is required and a music media object is
     * attached.
     */
    public final void shareMusic(MusicContent content) throws ShareException {
        checkContent(content);
        if (TextUtils.isEmpty(content.getTargetUrl())) {
            throw new ShareException("Target url is empty or illegal", -235);
        }
        if (content.getMusicInfo() == null) {
            throw new ShareException("Audio is empty or illegal", -235);
        }

        runOnIoThread(new Runnable() {
            @Override
            public void run() {
                WeiboMultiMessage message = new WeiboMultiMessage();
                if (!WeiboShareHandler.this.isWeiboInstalled()) {
                    message.textObject = buildTextObject(content);
                }

                try {
                    checkImage(content.getThumb());
                    message.imageObject = buildImageObject(content.getThumb());
                } catch (Exception e) {
                    message.textObject = buildTextObject(content);
                }

                message.mediaObject = WeiboShareHandler.this.buildMusicObject(content);
                WeiboShareHandler.this.sendMessage(message);
            }
        });
    }

    /**
     * Same flow as shareVideo, but only title and target URL are required, and the thumbnail comes
     * from the thumb field.
     */
    public final void shareWebpage(WebpageContent content) throws ShareException {
        checkContent(content);
        if (TextUtils.isEmpty(content.getTargetUrl())) {
            throw new ShareException("Target url is empty or illegal", -235);
        }

        runOnIoThread(new Runnable() {
            @Override
            public void run() {
                WeiboMultiMessage message = new WeiboMultiMessage();
                if (!WeiboShareHandler.this.isWeiboInstalled()) {
                    message.textObject = buildTextObject(content);
                }

                try {
                    checkImage(content.getThumb());
                    message.imageObject = buildImageObject(content.getThumb());
                } catch (Exception e) {
                    message.textObject = buildTextObject(content);
                }

                message.mediaObject = WeiboShareHandler.this.buildWebpageObject(content);
                WeiboShareHandler.this.sendMessage(message);
            }
        });
    }

    /**
     * Queues work on the shared RxExecutors IO executor; sendMessage later moves back to the main
     * thread.
     */
    public static void runOnIoThread(Runnable action) {
        RxExecutors.Io.execute(action);
    }

    /**
     * Only the image is validated up front, and an invalid image throws instead of falling back to
     * text; a title is optional and is sent as text only when non-null.
     */
    public final void shareImage(final ImageContent content) throws ShareException {
        checkImage(content.getImage());
        runOnIoThread(new Runnable() {
            @Override
            public void run() {
                WeiboMultiMessage message = new WeiboMultiMessage();
                if (content != null && content.getTitle() != null) {
                    message.textObject = buildTextObject(content);
                }

                // A local image is passed by path; any other kind is compressed into bytes here on
                // the IO thread.
                message.imageObject = buildImageObject(content.getImage());
                sendMessage(message);
            }
        });
    }

    /**
     * Runs wholly on the calling thread, and the title becomes the only object in the message.
     */
    public final void shareText(TextContent content) throws ShareException {
        checkContent(content);
        WeiboMultiMessage message = new WeiboMultiMessage();
        message.textObject = buildTextObject(content);
        sendMessage(message);
    }

    /**
     * A null content yields a TextObject with no text set.
     */
    private TextObject buildTextObject(ShareContent content) {
        TextObject textObject = new TextObject();
        if (content != null) {
            textObject.text = content.getTitle();
        }

        return textObject;
    }

    // message waiting for authorization to finish before it is sent
    private WeiboMultiMessage pendingMessage;
    /**
     * Receives SSO results; the cancel and invalid-token paths report to the listener and drop
     * weiboShareApi so onActivityResult stops forwarding.
     */
    public WeiboAuthListener authListener = new WeiboAuthListener() {
        @Override
        public void onAuthCancel() {
            Logger2.info("新浪微博分享取消");
            getCallback().onShareCancel(ShareTarget.SINA);
            weiboShareApi = null;
        }

        @Override
        public void onAuthSuccess(Bundle bundle) {
            // The SSO bundle is parsed into a token, and only a token with a valid session is
            // stored and used.
            Oauth2AccessToken token = Oauth2AccessToken.parseAccessToken(bundle);
            Logger2.info("获取到新浪token");
            if (token.isSessionValid()) {
                WeiboTokenStore.saveToken(AppContext.getContext(), token);
                // Resending the parked message now finds the saved token, so sendMessage takes the
                // share path and clears pendingMessage itself.
                if (null != pendingMessage) {
                    sendMessage(pendingMessage);
                }
            } else {
                Logger2.warn("新浪token session非法");
                // An invalid session is reported with code -239, the same code used for SDK auth
                // failures below.
                getCallback().onShareError(ShareTarget.SINA, -239, new ShareException("无效的token"));
                weiboShareApi = null;
            }
        }

        @Override
        public void onAuthFailure(WeiboException exception) {
            Logger2.error(exception, "微博认知失败");
            getCallback().onShareError(ShareTarget.SINA, -239, exception);
        }
    };

    /**
     * readToken builds a token even when nothing was saved, with empty-string defaults, so an
     * absent login yields an empty string and sendMessage treats it as needing authorization.
     */
    public final String getAccessToken() {
        Oauth2AccessToken accessToken = WeiboTokenStore.readToken(AppContext.getContext());
        return accessToken != null ? accessToken.getToken() : null;
    }

    private void sendMessage(final WeiboMultiMessage message) {
        // SDK calls happen on the main thread; from any other thread the call reposts itself to
        // the main looper and returns.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    sendMessage(message);
                }
            });
            return;
        }
        String token = getAccessToken();
        // AuthInfo is built from the app key, redirect URL and scope in shareParam, though only
        // the authorization branch uses it.
        AuthInfo authInfo = new AuthInfo(AppContext.getContext(), shareParam.appKey, shareParam.redirectUrl, shareParam.scope);
        if (TextUtils.isEmpty(token)) {
            // no stored token: authorize first, the message is sent after success
            pendingMessage = message;
            weiboShareApi = WeiboSsoHandler.create(activity, authInfo);
            weiboShareApi.authorize(authListener);
        } else {
            // A usable token means no authorization is pending, so the parked message and SSO
            // handler are dropped.
            pendingMessage = null;
            weiboShareApi = null;

            // Even on the main thread, the share is posted to run on a later pass of the main loop
            // rather than inline.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    weiboApi.shareMessage(message, false);
                }
            });
        }
    }

    /**
     * Persists the OAuth token in the com_weibo_sdk_android preferences file; saveToken and
     * readToken share the keys uid, access_token, refresh_token and expires_in.
     */
    public static class WeiboTokenStore {

        public static void saveToken(Context context, Oauth2AccessToken token) {
            // A null context or token is ignored; commit writes the values synchronously before
            // returning.
            if (context != null && token != null) {
                Logger2.info("存储新浪token");
                // 32768 = Context.MODE_APPEND
                SharedPreferences.Editor editor = context.getSharedPreferences("com_weibo_sdk_android"
                        , 32768).edit();
                editor.putString("uid", token.getUid());
                editor.putString("access_token", token.getToken());
                editor.putString("refresh_token", token.getRefreshToken());
                editor.putLong("expires_in", token.getExpiresTime());
                editor.commit();
            }
        }

        public static Oauth2AccessToken readToken(Context context) {
            // Missing keys fall back to empty strings and 0, so a token object is returned whether
            // or not one was saved.
            Oauth2AccessToken token = new Oauth2AccessToken();
            SharedPreferences sp = context.getSharedPreferences("com_weibo_sdk_android"
                    , 32768);
            token.setUid(sp.getString("uid", ""));
            token.setToken(sp.getString("access_token", ""));
            token.setRefreshToken(sp.getString("refresh_token", ""));
            token.setExpiresTime(sp.getLong("expires_in", 0L));
            Logger2.info("读取新浪token");
            return token;
        }
    }

    /**
     * Only the title is checked: a null or empty title fails with code -235, the code used for
     * most input errors here.
     */
    public final void checkContent(ShareContent content) throws ShareException {
        if (TextUtils.isEmpty(content.getTitle())) {
            throw new ShareException("Content is empty or illegal", -235);
        }
    }

    /**
     * Checks the image by kind, in order. Local files must exist at a non-empty path, network
     * images need a non-empty URL, unsupported or non-bitmap kinds fail with -241, and a bitmap
     * must not be recycled. Example: a local image whose path names a deleted file throws -235.
     */
    private void checkImage(ShareImage image) throws ShareException {
        if (image == null) {
            throw new ShareException("Image cannot be null", -235);
        }

        if (image.isLocalImage()) {
            if (TextUtils.isEmpty(image.getLocalPath()) || !new File(image.getLocalPath()).exists()) {
                throw new ShareException("Image path is empty or illegal", -235);
            }
        } else if (image.isNetImage()) {
            if (TextUtils.isEmpty(image.getUrl())) {
                throw new ShareException("Image url is empty or illegal", -235);
            }
        } else if (image.isUnsupportedType()) {
            throw new ShareException("unsupported image type", -241);
        } else if (!image.isBitmapImage()) {
            throw new ShareException("invalid image", -241);
        } else {
            if (image.getBitmap().isRecycled()) {
                throw new ShareException("Cannot share recycled bitmap.", -235);
            }
        }
    }

    /**
     * Null yields an empty ImageObject; a local image is passed by path, and any other kind is
     * compressed to bytes with imageCompressor.
     */
    private ImageObject buildImageObject(ShareImage shareImage) {
        ImageObject imageObject = new ImageObject();
        if (shareImage == null) {
            return imageObject;
        } else {
            if (shareImage.isLocalImage()) {
                imageObject.imagePath = shareImage.getLocalPath();
            } else {
                imageObject.imageData = imageCompressor.compressToBytes(shareImage);
            }

            return imageObject;
        }
    }

    /**
     * Each call gets a fresh GUID as identify; title, description and target URL come straight
     * from the content.
     */
    private VideoObject buildVideoObject(VideoContent content) {
        VideoObject videoObject = new VideoObject();
        videoObject.identify = Utility.generateGUID();
        videoObject.title = content.getTitle();
        videoObject.description = content.getDescription();
        byte[] thumbData = imageCompressor.compressToBytes(content.getThumb());
        // Null or zero-length compressed thumb data is replaced by the compressed default image
        // resource from ShareConfig.
        if (thumbData != null && thumbData.length != 0) {
            videoObject.thumbData = thumbData;
        } else {
            videoObject.thumbData = imageCompressor.compressToBytes((new ShareImage(ShareConfig.getDefaultImageRes())));
        }

        videoObject.actionUrl = content.getTargetUrl();
        VideoInfo videoInfo = content.getVideoInfo();
        if (videoInfo != null) {
            // The same page URL fills both webUrl and h5Url.
            videoObject.webUrl = videoInfo.getWebUrl();
            videoObject.h5Url = videoInfo.getWebUrl();
            videoObject.lowBandDataUrl = videoInfo.getLowBandDataUrl();
            videoObject.duration = 10;
            videoObject.dataUrl = videoInfo.getDataUrl();
        }

        return videoObject;
    }

    /**
     * Returns false when weiboApi is null instead of calling through it.
     */
    private boolean isWeiboInstalled() {
        return weiboApi != null && weiboApi.isWeiboInstalled();
    }

    /**
     * Only a recreated activity, one with saved state, has its launch intent handed to the SDK;
     * the activity must implement WeiboShareCallback or the cast throws ClassCastException.
     */
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        if (null != savedInstanceState) {
            weiboApi.handleIntent(activity.getIntent(), (WeiboShareCallback) activity);
        }
    }

    /**
     * Response intents are passed to the SDK, which reports back through the activity as
     * WeiboShareCallback; any exception, including a failed cast, is printed and swallowed.
     */
    public void onNewIntent(Activity activity, Intent intent) {
        try {
            weiboApi.handleIntent(intent, (WeiboShareCallback) activity);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Forwards the result to SSO only while an authorization is in progress and no token has been
     * stored yet.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (null != weiboShareApi) {
            if (TextUtils.isEmpty(getAccessToken())) {
                weiboShareApi.authorizeCallBack(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Builds the music media object the same way as buildVideoObject: a fresh GUID, the
     * default-image fallback for empty thumb data, and the web URL reused as h5Url.
     */
    private MusicObject buildMusicObject(MusicContent content) {
        MusicObject musicObject = new MusicObject();
        musicObject.identify = Utility.generateGUID();
        musicObject.title = content.getTitle();
        musicObject.description = content.getDescription();
        byte[] thumbData = imageCompressor.compressToBytes(content.getThumb());
        if (thumbData != null && thumbData.length != 0) {
            musicObject.thumbData = thumbData;
        } else {
            musicObject.thumbData = imageCompressor.compressToBytes((new ShareImage(ShareConfig.getDefaultImageRes())));
        }

        musicObject.actionUrl = content.getTargetUrl();
        MusicInfo musicInfo = content.getMusicInfo();
        if (musicInfo != null) {
            musicObject.webUrl = musicInfo.getWebUrl();
            musicObject.h5Url = musicInfo.getWebUrl();
            musicObject.dataUrl = musicInfo.getDataUrl();
            musicObject.duration = 10;
            musicObject.lowBandDataUrl = musicInfo.getLowBandDataUrl();
        }

        return musicObject;
    }

    /**
     * Builds the web page media object with the same GUID and thumbnail fallback as the other
     * builders, plus a fixed defaultText string.
     */
    private WebpageObject buildWebpageObject(WebpageContent content) {
        WebpageObject webpageObject = new WebpageObject();
        webpageObject.identify = Utility.generateGUID();
        webpageObject.title = content.getTitle();
        webpageObject.description = content.getDescription();
        byte[] thumbData = imageCompressor.compressToBytes(content.getThumb());
        if (thumbData != null && thumbData.length != 0) {
            webpageObject.thumbData = thumbData;
        } else {
            webpageObject.thumbData = imageCompressor.compressToBytes((new ShareImage(ShareConfig.getDefaultImageRes())));
        }

        webpageObject.actionUrl = content.getTargetUrl();
        webpageObject.defaultText = " 哔哩哔哩  ( ゜- ゜)つロ 乾杯~";
        return webpageObject;
    }


}
