/*
 * Maps a ShareTarget to a new channel object bound to the given activity and listener. Every call
 * builds a fresh channel, and RECORD, COPY and INCODE all get the text-copying channel. Targets
 * with no case throw AssertionError, so this method does not return null.
 */
package share.core;

import android.app.Activity;

import share.platform.ShareChannel;
import share.platform.local.CopyTextChannel;
import share.platform.local.CopyUrlChannel;
import share.platform.local.GeneratePicChannel;
import share.platform.local.SavePicChannel;
import com.app.base.lib.share.core.platform.local.SystemShareChannel;
import share.platform.qq.QqFriendShareChannel;
import share.platform.qq.QzoneShareChannel;
import com.app.base.lib.share.core.platform.sina.WeiboShareChannel;
import com.app.base.lib.share.core.platform.wechat.WechatMomentsShareChannel;
import com.app.base.lib.share.core.platform.wechat.WechatShareChannel;
import com.quavatro.cyvozo.base.share.core.ShareTarget;

/**
 * Title: 分享创建工厂
 */
public class ShareFactory {

    /**
     * When called from ShareController, the listener passed in is the ShareCallbackRelay, not the
     * caller's own listener.
     */
    public ShareChannel createShareHandle(Activity activity, ShareTarget target, ShareListener callback) {
        ShareChannel shareHandle = null;
        // A null target throws NullPointerException from the enum switch before any case runs.
        switch (target) {
            case WEIXIN:
                shareHandle = new WechatShareChannel(activity, callback);
                break;
            case WEIXIN_MONMENT:
                shareHandle = new WechatMomentsShareChannel(activity, callback);
                break;
            case QQ:
                shareHandle = new QqFriendShareChannel(activity, callback);
                break;
            case RECORD:
            case COPY:
            case INCODE:
                shareHandle = new CopyTextChannel(activity, callback);
                break;
            case QZONE:
                shareHandle = new QzoneShareChannel(activity, callback);
                break;
            case SINA:
                shareHandle = new WeiboShareChannel(activity, callback);
                break;
            case SYSTEM:
                shareHandle = new SystemShareChannel(activity, callback);
                break;
            case COPY_LINK:
                shareHandle = new CopyUrlChannel(activity, callback);
                break;
            case SAVE_PIC:
                shareHandle = new SavePicChannel(activity, callback);
                break;
            case GENERATE_PIC:
                shareHandle = new GeneratePicChannel(activity, callback);
                break;
            // A new ShareTarget value needs a case here; otherwise sharing to it throws this
            // error.
            default:
                throw new AssertionError("不支持的分享类型 target: " + target);
        }
        return shareHandle;
    }
}
