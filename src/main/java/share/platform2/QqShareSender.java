/*
 * Shares a title, summary, target link and image to QQ through the shared QqShareHelper, and turns
 * the SDK's IUiListener callbacks into ShareListener calls. Each outcome goes to the caller's
 * listener first, if one was given, and then a success, failure or cancel toast is shown.
 */
package share.platform2;

import android.app.Activity;

import com.galleza.localmeet.R;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import app.global.ToastUtil;
import app.context.AppContext;
import i.n.a.j.s.qq.QqShareHelper;

/**
 *shareTo Qq
 */
public class QqShareSender {


    public void shareToQq(Activity activity, final ShareParams shareParams, final ShareListener listener){
        // Null params end the call here, with no listener callback and no toast.
        if (shareParams == null) {
            return;
        }
        QqShareHelper.getInstance().share(activity, false, shareParams.title,
                shareParams.summary, shareParams.targetUrl, shareParams.imageUrl, new IUiListener() {
                    @Override
                    public void onComplete(Object response) {
                        if(listener != null)    listener.onComplete(response);
                        ToastUtil.show(AppContext.getString(R.string.share_success));
                    }

                    @Override
                    public void onError(UiError uiError) {
                        // Only the SDK error code reaches the listener; the rest of the UiError is
                        // not passed on.
                        if(listener != null)    listener.onError(uiError.errorCode);
                        ToastUtil.show(AppContext.getString(R.string.share_failure));
                    }

                    @Override
                    public void onCancel() {
                        if(listener != null)    listener.onCancel();
                        ToastUtil.show(AppContext.getString(R.string.share_cancel));
                    }

                });
    }


}
