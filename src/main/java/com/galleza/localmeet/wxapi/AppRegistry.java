/*
 * Broadcast receiver that, for any intent it receives, creates a WeChat API handle and registers
 * the app ID from WXAccount with it.
 */
package com.galleza.localmeet.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quavatro.cyvozo.mechanism.thirdpart.weixin.WXAccount;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 这个类只用来把应用ID注册到微信
 */
public class AppRegistry extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // No app ID is passed at creation; registerApp supplies it on the next line.
        IWXAPI api = WXAPIFactory.createWXAPI(context, null);
        api.registerApp(WXAccount.getAppId());
    }
}
