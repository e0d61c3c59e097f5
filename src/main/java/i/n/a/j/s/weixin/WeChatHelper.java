/*
 * Shares a web page link to WeChat through its open SDK, either as a new message to a chat or the
 * timeline, or as a reply to a request that came from WeChat. Constructing the helper creates the
 * static API object that the status check and shareInternal rely on; without it the check returns
 * 2 and the share is refused. share prepares the thumbnail, then shareInternal validates the
 * content and WeChat status, builds the message and sends it. Each refusal shows a toast and
 * dispatches a message carrying a short reason text.
 */
package i.n.a.j.s.weixin;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.quavatro.cyvozo.common.R;
import com.quavatro.cyvozo.mechanism.thirdpart.weixin.WXAccount;
import com.tencent.mm.opensdk.modelmsg.GetMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.context.AppContext;
import app.global.ToastUtil;
import app.image.ImageLoader;
import share.model.ShareInfo;
import app.message.MessageDispatcher;

public final class WeChatHelper {

    /**
     * Static and shared by all instances, so each newly constructed helper replaces it.
     */
    public static IWXAPI api;
    public static WeChatHelper instance;
    public Context context;

    /**
     * Holds the request bundle that getTransaction reads, so it must contain the incoming WeChat
     * request before a reply share with shareType 0.
     */
    public static Bundle reqBundle = null;

    /**
     * Returns 1 when WeChat can be used, 0 when it is not installed, -1 when its
     * version is too old and 2 when the API has not been created.
     */
    public static int checkWeChatStatus() {
        if (api == null) {
            return 2;
        }
        if ( !api.isWXAppInstalled()) {
            return 0;
        }
        // Installed versions reporting a support level below this threshold are treated as too
        // old.
        if (api.getWXAppSupportAPI() < 553779201) {
            return -1;
        }
        // Registration happens only after every check passes, so a return of 1 means the API is
        // registered and ready.
        api.registerApp(WXAccount.getAppId());
        return 1;
    }

    /**
     * Lazily creates one instance without locking; the context from the first call is used and
     * later contexts are ignored.
     */
    public static WeChatHelper getInstance(Context context) {
        if (instance == null) {
            instance = new WeChatHelper(context);
        }
        return instance;
    }

    public WeChatHelper(Context context) {
        api = WXAPIFactory.createWXAPI(context.getApplicationContext(), WXAccount.getAppId());
        // The helper keeps the app-wide context rather than the one passed in; shareInternal uses
        // it to decode the fallback thumbnail.
        this.context = AppContext.getAppContext();
    }

    public static String buildTransaction(final String type) {
        // buildTransaction("duomi") at millisecond time 1000 gives "duomi1000"; a null type gives
        // just "1000".
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type
                + System.currentTimeMillis();
    }

    public final String getTransaction() {
        final String transaction = (new GetMessageFromWX.Req(reqBundle)).transaction;
        return transaction;
    }

    /**
     * If shareInfo is null, the first line throws inside the try, the exception is caught, and
     * shareInternal then reports empty content. A failed bitmap preparation is only logged, so the
     * original thumbnail is kept.
     */
    public void share(Context context, ShareInfo shareInfo, int shareType, int scene) {
        try {
            Bitmap bitmap = shareInfo.thumbnail;
            bitmap = ImageLoader.prepareBitmap(context, bitmap);
            shareInfo.thumbnail = bitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.shareInternal(shareInfo, shareType, scene);
    }

    /**
     * Returns -1 or 2 for those statuses, but 0 both on success and when the content is null or
     * WeChat is missing, so the return value alone cannot tell those cases apart.
     */
    public final int shareInternal(ShareInfo inf, int shareType, int scene) {
        if (inf == null) {
            ToastUtil.show(AppContext.getString(R.string.share_content_empty));
            MessageDispatcher.getInstance().sendMessage(50000, 4, 0, "分享内容为空");
            return 0;
        }
        int status = WeChatHelper.checkWeChatStatus();
        // Status 1 matches no case and continues on to building the message.
        switch (status) {
            case 0:// 未安装
                try {
                    ToastUtil.show(AppContext.getString(R.string.share_not_install_tip));
                    MessageDispatcher.getInstance().sendMessage(50000, 4, 0, "没有安装");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return 0;
            case -1:// 安装的版本较低
                ToastUtil.show(AppContext.getString(R.string.share_not_install_tip));
                MessageDispatcher.getInstance().sendMessage(50000, 4, 0, "不支持此操作");
                return -1;
            case 2:
                ToastUtil.show(AppContext.getString(R.string.share_wx_check_failure));
                MessageDispatcher.getInstance().sendMessage(50000, 4, 0, "检测失败");
                return 2;
        }

        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = inf.url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        // Scene 1 also picks the timeline further below; for it the title is the share text, and
        // other scenes use the title field.
        if (scene == 1) {
            msg.title = inf.text;
        } else {
            msg.title = inf.title;
        }
        msg.description = inf.text;
        Bitmap bmp = inf.thumbnail;
        // With no thumbnail, the launcher icon is decoded at 150 by 150; a given thumbnail is
        // scaled to 180 by 180.
        if (bmp == null) {
            bmp = ImageLoader.decodeResource(context, R.drawable.ic_launcher, 150, 150);
        } else {
            bmp = ImageLoader.scaleBitmap(bmp, 180, 180);
        }
        msg.setThumbImage(bmp);

        // shareType 1 sends a new message and 0 replies to WeChat's request; any other value sends
        // nothing yet still returns 0.
        switch (shareType) {
            case 1: {
                // Send the message to WeChat
                final SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = buildTransaction("duomi");
                req.message = msg;
                req.scene = (scene == 1 ? SendMessageToWX.Req.WXSceneTimeline
                        : SendMessageToWX.Req.WXSceneSession);
                WeChatHelper.api.sendReq(req);
                break;
            }
            case 0: {
                // Answer a request that came from WeChat
                final GetMessageFromWX.Resp resp = new GetMessageFromWX.Resp();
                // The reply carries the transaction id taken from the request held in reqBundle.
                resp.transaction = getTransaction();
                resp.message = msg;
                WeChatHelper.api.sendResp(resp);
                break;
            }
        }
        return 0;
    }
}
