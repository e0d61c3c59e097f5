/*
 * Receives the result of a Weibo share and reports it to the rest of the app. onCreate builds and
 * registers a share handler and feeds it the launching intent, and onNewIntent feeds it any later
 * intent, each time with this activity as the callback. onResponse turns the result code into a
 * toast and a MessageDispatcher message with id 50001, then closes the activity. The three
 * onWbShare methods pass their outcome on to WeiboShareResults.
 */
package com.quavatro.cyvozo.mechanism.thirdpart.sinaweibo;

import android.content.Intent;
import android.os.Bundle;

import com.quavatro.cyvozo.common.R;
import com.quavatro.cyvozo.common.widget.base.CyvoZoBaseActivity;

import app.global.ToastUtil;
import app.context.AppContext;
import app.message.MessageDispatcher;
import i.n.a.j.s.weibo.ShareResult;
import i.n.a.j.s.weibo.WeiboShareCallback;
import i.n.a.j.s.weibo.WeiboShareHandler;
import i.n.a.j.s.weibo.WeiboShareHandlerFactory;
import i.n.a.j.s.weibo.WeiboShareResults;

/**
 * 分享到微博回调类
 */

public class SinaWeiboShareActivity extends CyvoZoBaseActivity implements WeiboShareCallback {

    public WeiboShareHandler weiboApi = null;

    @Override
    public void finish() {
        super.finish();
        // Closing plays only the slide-right exit animation; 0 means no enter animation for the
        // screen underneath.
        overridePendingTransition(0, R.anim.slide_right_out);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 初始化HandlerApi
        weiboApi = WeiboShareHandlerFactory.createShareHandler(this, "WEIBO_APP_KEY_PLACEHOLDER");
        weiboApi.registerApp();
        try {
            // A failure while reading the launching intent is printed and swallowed, so creation
            // still completes.
            weiboApi.handleIntent(this.getIntent(), this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // 从当前应用唤起微博并进行分享后，返回到当前应用时，需要在此处调用该函数
        // 来接收微博客户端返回的数据
        weiboApi.handleIntent(intent, this);
    }


    /**
     * 微博分享回调接口
     */
    @Override
    public void onResponse(ShareResult result) {
        // Codes other than 0, 1 and 2 send no message and show no toast, but every code still
        // reaches finish below; cancel (1) is the only handled case without a toast.
        switch (result.code) {
        case 0:
            ToastUtil.show(AppContext.getString(R.string.share_send_weibo_success));
            MessageDispatcher.getInstance().sendMessage(50001, 1, 0, "分享成功");

            break;
        case 1:
            MessageDispatcher.getInstance().sendMessage(50001, 2, 0, "分享取消");

            break;
        case 2:
            ToastUtil.show(AppContext.getString(R.string.share_failure));
            MessageDispatcher.getInstance().sendMessage(50001, 4, 0, null);
            break;
        }
        this.finish();
    }



    @Override
    public void onWbShareFail() {
        WeiboShareResults.notifyFailure(this);
    }

    @Override
    public void onWbShareCancel() {
        WeiboShareResults.notifyCancel(this);
    }

    @Override
    public void onWbShareSuccess() {
        WeiboShareResults.notifySuccess(this);
    }
}
