/*
 * Follows the same flow as the friend sender but targets the WeChat timeline: a status check, a
 * 100 by 100 bitmap load, and then a ShareInfo passed to WeChatHelper from the load callback.
 */
package share.platform2;

import android.app.Activity;

import com.galleza.localmeet.R;

import app.global.ToastUtil;
import app.context.AppContext;
import app.image.ImageLoader;
import i.n.a.j.s.weixin.WeChatHelper;
import share.model.ShareInfo;

public class WeChatTimelineShare {

    public void share(Activity activity, ShareParams shareParams, ShareListener listener){
        // Null params return without touching WeChatHelper.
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
                WeChatHelper.getInstance(activity).share(activity, shareInfo, 1, 1);
            });
        } else {
            // The not-installed and not-supported statuses both end here with the same toast;
            // unlike the friend sender, no message is dispatched.
            ToastUtil.show(AppContext.getString(R.string.share_not_install_tip));
        }
    }
}
