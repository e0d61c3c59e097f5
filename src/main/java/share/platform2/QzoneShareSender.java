/*
 * Shares to Qzone by packing ShareParams into a Bundle and calling the Tencent SDK directly, using
 * a Tencent instance built from the app key held by QqShareHelper. Callbacks go to the optional
 * ShareListener. Unlike the QQ sender, the result toast sits inside the listener check, so a call
 * without a listener shows no toast.
 */
package share.platform2;

import android.app.Activity;
import android.os.Bundle;

import com.galleza.localmeet.R;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

import app.global.ToastUtil;
import app.context.AppContext;
import i.n.a.j.s.qq.QqShareHelper;

/**
 *shareTo Qzone
 */
public class QzoneShareSender {

    public void shareToQzone(Activity activity, final ShareParams shareParams, final ShareListener listener){
        // Null params return before any Bundle or SDK instance is created.
        if (shareParams == null) {
            return;
        }
        String summary = shareParams.summary;
        String targetUrl = shareParams.targetUrl;
        String title = shareParams.title;
        String imageUrl = shareParams.imageUrl;
        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary", summary);
        params.putString("targetUrl", targetUrl);
        // The image is passed as a one-element list because the imageUrl key is stored as a string
        // array list; a null imageUrl still gives a list holding one null.
        ArrayList<String> imageUrlList = new ArrayList<>();
        imageUrlList.add(imageUrl);
        params.putStringArrayList("imageUrl", imageUrlList);
        Tencent tencent = Tencent.createInstance(QqShareHelper.getInstance().getAppKey(), activity);
        tencent.logout(activity);
        tencent.shareToQzone(activity, params, new IUiListener() {

            @Override
            public void onComplete(Object response) {
                if (listener != null) {
                    listener.onComplete(response);
                    ToastUtil.show(AppContext.getString(R.string.share_success));
                }
            }

            @Override
            public void onError(UiError uiError) {
                if (listener != null) {
                    listener.onError(uiError.errorCode);
                    ToastUtil.show(AppContext.getString(R.string.share_failure));
                }
            }

            @Override
            public void onCancel() {
                if (listener != null) {
                    listener.onCancel();
                    ToastUtil.show(AppContext.getString(R.string.share_cancel));
                }

            }

        });
    }


}
