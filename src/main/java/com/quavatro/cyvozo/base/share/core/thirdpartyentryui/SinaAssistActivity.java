/*
 * Relays a Weibo share through an activity started for result and reports the outcome as an
 * error-code extra. start parks the ShareContent in ShareDataStore, and onCreate reads it back,
 * builds a WeiboShareHandler from the Weibo config and shares once. onActivityResult, onNewIntent
 * and onResponse pass what they receive to the handler, and the share listener closes the activity
 * with the code it is given. Three flags record which callbacks arrived, so onResume can close as
 * cancelled when only a cancelled activity result came back.
 */
package com.quavatro.cyvozo.base.share.core.thirdpartyentryui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.quavatro.cyvozo.base.share.core.ShareException;
import com.quavatro.cyvozo.base.share.core.ShareTarget;
import com.sina.weibo.sdk.WbSdk;

import share.core.ShareConfig;
import share.core.ShareListener;
import app.share.config.WeiboShareParam;
import app.share.content.ShareContent;
import app.share.weibo.WeiboShareHandler;
import app.context.AppContext;
import lib.common.core.base.utils.ShareDataStore;
import app.base.check.Preconditions;
import i.n.a.j.s.weibo.ShareResult;
import i.n.a.j.s.weibo.WeiboShareCallback;
import i.n.a.j.s.weibo.WeiboShareResults;

public class SinaAssistActivity extends AppCompatActivity implements WeiboShareCallback {

    private static final String EXTRA_SHARE_ERROR_CODE = "extra_share_error_code";


    //新浪分享处理器
    public WeiboShareHandler shareHelper;

    public static void start(Activity activity, ShareContent shareContent, int requestCode) {
        Intent intent = new Intent(activity, SinaAssistActivity.class);
        // The content travels through ShareDataStore rather than the intent, so onCreate must read
        // it with this same key.
        ShareDataStore.put("share.sina.KEY_SHARE_PARAM", shareContent);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void forwardError(SinaAssistActivity activity, int errorCode) {
        activity.finishWithErrorCode(errorCode);
    }

    public final void finishWithErrorCode(int errorCode) {
        Intent data = new Intent();
        data.putExtra(EXTRA_SHARE_ERROR_CODE, errorCode);
        // The result code is always RESULT_OK; callers tell outcomes apart by the extra, for
        // example 201 for cancel or -238 when there is no Weibo config.
        setResult(RESULT_OK, data);
        finish();
    }

    //分享结果监听
    public ShareListener.ShareListenerAdapter shareListener = new ShareListener.ShareListenerAdapter() {
        @Override
        public void onShareStart(ShareTarget type) {
            super.onShareStart(type);
        }

        @Override
        public void notifyResult(ShareTarget type, int requestCode, Throwable throwable) {
            // The second argument is passed straight on as the error code this activity finishes
            // with.
            forwardError(SinaAssistActivity.this, requestCode);
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Recorded before forwarding so that onResume can later decide whether to close as
        // cancelled.
        resultCanceled = resultCode == RESULT_CANCELED;
        shareHelper.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // A successful result is also fed to the handler as a new intent.
            shareHelper.onNewIntent(this, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //用户配置
        WeiboShareParam param = null;
        param = ShareConfig.getSinaConfig();
        //分享参数
        ShareContent shareContent = ShareDataStore.get("share.sina.KEY_SHARE_PARAM", null);

        if (AppContext.isDebug()) {
            Preconditions.checkArgument(shareContent != null, "");
        }

        //新浪分享处理器
        if (param == null) {
            finishNoSdk();
            return;
        }
        shareHelper = new WeiboShareHandler(this, param, shareListener);

        //创建分享
        shareHelper.onCreate(this, savedInstanceState);

        // Sharing starts only on first creation, so a recreated activity does not share again.
        if (savedInstanceState == null) {
            try {
                if (shareContent == null) {
                    // Missing content is reported with code -236, and the activity then finishes
                    // with the cancel code 201.
                    shareListener.onShareError(ShareTarget.SINA, -236, new ShareException
                            ("sina share param error"));
                    finishWithCancel();
                    return;
                } else {
                    shareHelper.shareContent(shareContent);
                }
            } catch (Exception e) {
                // An exception while sharing is reported with -236; the activity is not finished
                // at this point.
                shareListener.onShareError(ShareTarget.SINA, -236, e);
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        newIntentReceived = true;
        shareHelper.onNewIntent(this, intent);
    }

    @Override
    public void onResponse(ShareResult shareResult) {
        responded = true;
        //微博分享，回调
        if (shareHelper != null) {
            shareHelper.onShareResponse(shareResult);
        }
    }

    public boolean newIntentReceived;
    public boolean responded;
    public boolean resultCanceled;// onActivityResult 回调是用户是否取消， resultCode == RESULT_CANCELED

    // 没有收到任何回调而 onActivityResult 为取消时，按取消结束
    @Override
    public void onResume() {
        super.onResume();
        // This also requires Weibo to be installed and the activity not to be finishing already,
        // which avoids finishing twice.
        if (!newIntentReceived && !responded && WbSdk.isWbInstall(AppContext.getAppContext()) && resultCanceled && !isFinishing()) {
            finishWithCancel();
        }
    }

    public final void finishWithCancel() {
        finishWithErrorCode(201);
    }

    public final void finishNoSdk() {
        finishWithErrorCode(-238);
    }


    @Override
    public void onWbShareSuccess() {
        // Each Weibo callback hands this activity to WeiboShareResults, which reports the matching
        // outcome.
        WeiboShareResults.notifySuccess(this);
    }

    @Override
    public void onWbShareCancel() {
        WeiboShareResults.notifyCancel(this);
    }

    @Override
    public void onWbShareFail() {
        WeiboShareResults.notifyFailure(this);
    }
}
