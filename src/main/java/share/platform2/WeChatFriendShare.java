/*
 * Shares a link card to a WeChat friend. It checks the client status, loads the image as a 100 by
 * 100 bitmap, and in the load callback builds a ShareInfo and hands it to WeChatHelper. When the
 * status rules out sharing, it shows a toast and posts a message through MessageDispatcher
 * instead.
 */
package share.platform2;

import android.app.Activity;

import com.galleza.localmeet.R;

import app.global.ToastUtil;
import app.message.MessageDispatcher;
import app.context.AppContext;
import app.image.ImageLoader;
import i.n.a.j.s.weixin.WeChatHelper;
import share.model.ShareInfo;

public class WeChatFriendShare {

    public void share(Activity activity, ShareParams shareParams, ShareListener listener) {
        if (shareParams == null) {
            return;
        }
        shareToWeChat(activity, shareParams.title, shareParams.summary, shareParams.imageUrl, shareParams.targetUrl);
    }

    public final void shareToWeChat(Activity activity, String title, String content, String imageUrl, String url) {
        int status = WeChatHelper.checkWeChatStatus();
        // -1：不支持此操作，0：未安装
        if (status != -1 && status != 0) {
            // 对图片进行压缩操作:
            ImageLoader.loadBitmap(imageUrl, 100, 100, callback -> {
                ShareInfo shareInfo = new ShareInfo();
                shareInfo.text = content;
                shareInfo.title = title;
                shareInfo.thumbnail = callback;
                shareInfo.url = url;
                shareInfo.thumbnail = callback;
                // The trailing 1, 0 arguments are the only change from the timeline sender, which
                // passes 1, 1.
                WeChatHelper.getInstance(activity).share(activity, shareInfo, 1, 0);
            });
        } else if (status == 0) {
            ToastUtil.show(AppContext.getString(R.string.share_not_install_tip));
            MessageDispatcher.getInstance().sendMessage(50000, 4, 0, "微信没有安装");
        } else {
            ToastUtil.show(AppContext.getString(R.string.share_not_install_tip));
            MessageDispatcher.getInstance().sendMessage(50000, 4, 0, "微信不支持此操作");
        }
    }

}
