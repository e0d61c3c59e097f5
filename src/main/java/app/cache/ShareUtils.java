/*
 * Shares a web-page card to a social target through the global share client. For the two WeChat
 * targets, share first checks that WeChat is usable. It then picks the title, slogan and base URL
 * from ShareInfoManager by request code and target, and appends tracking query parameters to build
 * the link. Finally it hands the content to the share client. When WeChat is unusable,
 * isShareAvailable reports this by toast and by a dispatched message.
 */
package app.cache;

import android.app.Activity;
import android.text.TextUtils;

import com.galleza.localmeet.R;
import com.galleza.soulmatch.bean.ShareInfoBean;
import com.quavatro.cyvozo.base.share.core.ShareTarget;
import com.quavatro.cyvozo.base.share.core.shareparam.ShareImage;
import com.quavatro.cyvozo.mechanism.newshare.ShareClients;

import app.floatwindow.ShareInfoManager;
import app.im.convert.ShareInfo;
import app.context.AppContext;
import share.core.ShareListener;
import app.share.content.WebpageContent;
import app.global.ToastUtil;
import app.log.Logger2;
import app.channel.ChannelUtil;
import app.login.LoginManager;
import app.message.MessageDispatcher;
import i.n.a.j.s.weixin.WeChatHelper;

public class ShareUtils {
   public static boolean isShareAvailable() {
      String result;
      label39: {
         // Statuses -1 and 0 stop the share, each with its own message text. Any other status lets
         // the share go ahead.
         int status = WeChatHelper.checkWeChatStatus();
         if (status != -1) {
            if (status != 0) {
               return true;
            }

            result = AppContext.getString(R.string.share_not_install_tip);
            ToastUtil.show(result);
            result = "未安装该软件，无法分享";
            break label39;
         }

         result = AppContext.getString(R.string.share_not_install_tip);
         ToastUtil.show(result);
         result = "微信不支持此操作";
      }

      // The chosen text is dispatched with the fixed values 50000, 4 and 0, then false is
      // returned.
      MessageDispatcher.getInstance().sendMessage(50000, 4, 0, result);
      return false;
   }

   public static void share(Activity activity, ShareInfo shareInfo, ShareListener listener) {
      if (shareInfo == null) {
         return;
      }

      // Only the two WeChat targets need the availability check. Every other target goes straight
      // on.
      switch(shareInfo.target) {
      case WEIXIN:
         if (!isShareAvailable()) {
            return;
         }
         break;
      case WEIXIN_MONMENT:
         if (!isShareAvailable()) {
            return;
         }
         break;
      default:
         break;
      }

      ShareInfoBean shareInfoBean = getShareInfo(shareInfo);
      String url = buildShareUrl(shareInfo);
      Logger2.log("CommonShareDialog:url=" + url);
      // The URL is empty exactly when getShareInfo returned null, so the else branch can read
      // shareInfoBean without a null check.
      if (TextUtils.isEmpty(url)) {
         ToastUtil.show(AppContext.getString(R.string.dialog_share_error));
      } else {
         WebpageContent content = new WebpageContent(shareInfoBean.mTitle, shareInfoBean.mSlogan, url);
         content.setThumb(new ShareImage(shareInfo.title));
         ShareClients.getGlobalShareClient().share(activity, shareInfo.target, content, listener);
      }
   }

   /**
    * Request code 1001 selects the home texts and 2001 the personal ones. QQ and WEIXIN get the Wx
    * set, while QZONE and WEIXIN_MONMENT get the Qzone set. Any other code or target gives null.
    */
   public static ShareInfoBean getShareInfo(ShareInfo shareInfo) {
      int requestCode = shareInfo.requestCode;
      if (requestCode == 1001) {
         ShareTarget target = shareInfo.target;
         if (target == ShareTarget.QQ || target == ShareTarget.WEIXIN) {
            return ShareInfoManager.getInstance().getHomeWxInfo();
         }

         if (target == ShareTarget.QZONE || target == ShareTarget.WEIXIN_MONMENT) {
            return ShareInfoManager.getInstance().getHomeQzoneInfo();
         }
      } else if (requestCode == 2001) {
         ShareTarget target = shareInfo.target;
         if (target == ShareTarget.QQ || target == ShareTarget.WEIXIN) {
            return ShareInfoManager.getInstance().getPersonalWxInfo();
         }

         if (target == ShareTarget.QZONE || target == ShareTarget.WEIXIN_MONMENT) {
            return ShareInfoManager.getInstance().getPersonalQzoneInfo();
         }
      }

      return null;
   }

   public static String buildShareUrl(ShareInfo shareInfo) {
      ShareInfoBean shareInfoBean = getShareInfo(shareInfo);
      // The parameters are appended straight after mUrl with no separator, so mUrl must already
      // end in a query separator such as ? or &. The values are not URL-encoded.
      return shareInfoBean != null ? (new StringBuilder(shareInfoBean.mUrl)).append("card_id=").append(shareInfo.shareType).append("&share_channel=").append(shareInfo.target).append("&cc=").append(ChannelUtil.getChannelCode()).append("&cv=").append(ChannelUtil.getClientVersion()).append("&share_id=").append(LoginManager.getInstance().getUid()).toString() : "";
   }
}
