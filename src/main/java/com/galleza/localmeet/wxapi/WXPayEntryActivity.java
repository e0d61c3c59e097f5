/*
 * Receives WeChat payment results and forwards them to a single static listener. onCreate and
 * onNewIntent hand the intent to the SDK, which calls back onResp. For a pay response (type 5),
 * the error code picks a toast and a result code of 0, -2 or -1. The activity then finishes. The
 * listener is cleared in onDestroy, so it only lasts until this activity is destroyed.
 */
package com.galleza.localmeet.wxapi;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.quavatro.cyvozo.mechanism.thirdpart.weixin.WXAccount;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.global.ToastUtil;

public class WXPayEntryActivity extends AppCompatActivity implements IWXAPIEventHandler {
    public interface ResultListener {
        /**
         * 微信客户端返回的支付结果
         *
         * @param code    返回code
         * @param message 返回描述
         */
        void onResult(int code, String message);
    }

    public static WXPayEntryActivity.ResultListener resultListener;

    /**
     * Drops the result without any action when no listener is registered.
     */
    public static void notifyResult(int errCode, String message) {
        if (resultListener == null) {
            return;
        }
        resultListener.onResult(errCode, message);
    }

    public IWXAPI wxApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxApi = WXAPIFactory.createWXAPI(this, WXAccount.getAppId());
        Intent intent = getIntent();
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        resultListener = null;
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        // 支付结果
        if (resp.getType() == 5) {
            if (resp.errCode == 0) {
                ToastUtil.show("充值成功");
                notifyResult(0, "微信充值成功");
            } else if (resp.errCode == -2) {
                ToastUtil.show("用户取消充值");
                notifyResult(-2, "微信充值用户取消");
            } else {
                ToastUtil.show("充值失败");
                notifyResult(-1, "微信充值失败" + "(err=" + resp.errCode + ", " + "msg=" + resp.errStr + ")");
            }
        }
        // Finishes for every response type, not only payment results.
        finish();
    }
}
