/*
 * Runs WeChat sign-in through the WeChat open SDK and posts the resulting user profile on the
 * default EventBus. startLogin sends an auth request tagged with a fresh random state, and
 * onAuthResponse must then receive the reply, check that state and start a token-exchange task.
 * That task reports back through onSuccess or onFailure with request code 0, and a successful
 * exchange starts a user-info task that reports with code 1. The tokens from step 0 are kept in
 * fields and copied onto the profile in step 1, so both steps must go through the same instance
 * that getInstance shares.
 */
package com.quavatro.cyvozo.mechanism.thirdpart.weixin;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.quavatro.cyvozo.base.utils.rx.RxExecutors;
import com.quavatro.cyvozo.common.R;
import com.quavatro.cyvozo.mechanism.thirdpart.weixin.bean.AccessTokenBean;
import com.quavatro.cyvozo.mechanism.thirdpart.weixin.bean.WxUserInfo;
import com.quavatro.cyvozo.mechanism.track.Trackers;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLoginAuthThird;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.global.ToastUtil;
import app.context.AppContext;
import app.lib.core.common.util.executor.ExecutorConfig;
import prefs.PreferenceHelper;
import i.n.a.j.s.weixin.callback.JsonRequestCallback;
import i.n.a.j.s.weixin.task.AccessTokenTask;
import i.n.a.j.s.weixin.task.WxUserInfoTask;
import app.meta.MetaDataReader;

import de.greenrobot.event.EventBus;

import java.lang.ref.SoftReference;
import java.security.SecureRandom;

public class WXAccount implements JsonRequestCallback {
    public static String appId;
    public static String appSecret;
    public static WXAccount instance = null;
    public SoftReference<Context> contextRef;
    public WxUserInfo userInfo = null;
    public IWXAPI wxApi;
    public String accessToken = null;
    public String refreshToken = null;
    public long expiresIn = 0;
    public String openId = "";
    private static final SecureRandom STATE_RANDOM = new SecureRandom();
    /**
     * State of the pending login; set by startLogin and cleared by the first onAuthResponse.
     */
    private String loginState = null;

    public WXAccount(Context context) {
        contextRef = new SoftReference(context);
        // The soft reference is read back at once; if it yields null, no WXAPI is created and
        // wxApi stays null.
        if ((context = contextRef.get()) == null) {
            return;
        }
        wxApi = WXAPIFactory.createWXAPI(context, getAppId(), false);
    }

    public static synchronized WXAccount getInstance(Context context) {
        if (instance == null) {
            // The application context is stored rather than the caller's, so the shared instance
            // does not keep an activity.
            instance = new WXAccount(context.getApplicationContext());
        }
        return instance;
    }

    public static String getAppId() {
        // The metadata value is read once and cached; a missing entry yields the empty string,
        // which is cached too, so later calls never read again.
        if (appId == null) {
            appId = MetaDataReader.readAppMetaString("ik.wx.app_id", "");
        }
        return appId;
    }

    public static String getAppSecret() {
        if (appSecret == null) {
            appSecret = MetaDataReader.readAppMetaString("ik.wx.app_secret", "");
        }
        return appSecret;
    }

    public static void sendLoginTrack(String platform, int errcode, String errmsg) {
        TrackLoginAuthThird trackLoginAuthThird = new TrackLoginAuthThird();
        trackLoginAuthThird.errmsg = errmsg;
        trackLoginAuthThird.platform = platform;
        trackLoginAuthThird.errcode = String.valueOf(errcode);
        Trackers.sendTrackData(trackLoginAuthThird);
    }

    public final String buildAccessTokenUrl(String code) {
        // Builds the URL that trades an auth code for tokens, carrying the app id and secret read
        // from metadata.
        return "https://api.weixin.qq.com/sns/oauth2/access_token" + "?appid=" + getAppId() + "&secret=" + getAppSecret() + "&code=" + code + "&grant_type=authorization_code";
    }

    public boolean isInstalled() {
        return this.wxApi.isWXAppInstalled();
    }

    public void startLogin() {
        this.wxApi.registerApp(getAppId());
        SendAuth.Req mRequest = new SendAuth.Req();
        mRequest.scope = "snsapi_userinfo";
        // A new state replaces any pending one, so only the reply to the latest request can pass
        // the check in onAuthResponse.
        this.loginState = newLoginState();
        mRequest.state = this.loginState;
        // When sendReq returns false, only a toast is shown and the new state stays pending.
        if (!this.wxApi.sendReq(mRequest)) {
            ToastUtil.show(AppContext.getString(R.string.login_goto_checkwx));
        }
    }

    public void release() {
        if (this.wxApi != null) {
            this.wxApi.detach();
            this.wxApi = null;
        }
        if (contextRef != null) {
            contextRef.clear();
            contextRef = null;
        }
        // Clearing the shared instance makes the next getInstance build a fresh account with a new
        // WXAPI.
        instance = null;
    }

    private static String newLoginState() {
        byte[] bytes = new byte[16];
        STATE_RANDOM.nextBytes(bytes);
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking with 0xff maps a negative byte into 0 to 255, so -1 prints as ff; 16 bytes
            // always give 32 hex characters.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    public void onAuthResponse(Bundle bundle) {
        String expectedState = this.loginState;
        // The pending state is cleared before the check, so one login accepts at most one reply
        // and any later or repeated reply fails.
        this.loginState = null;
        SendAuth.Resp authResp = new SendAuth.Resp(bundle);
        // With no login pending, or with a state different from the one sent, the reply is dropped
        // after a toast and no token request is made.
        if (expectedState == null || !expectedState.equals(authResp.state)) {
            ToastUtil.show(AppContext.getString(R.string.login_wxauth_failure));
            return;
        }
        String responseUrl = buildAccessTokenUrl(bundle.getString("_wxapi_sendauth_resp_token"));
        // Request code 0 identifies this task's result in onSuccess and onFailure.
        AccessTokenTask actaskTask = new AccessTokenTask(0);
        actaskTask.setOnRequestJsonListener(this);

        try {
            // Runs on the Rx IO executor when configured, otherwise on the task's default
            // executor; a launch error is printed and the login stops there.
            if (ExecutorConfig.useRxExecutor) {
                actaskTask.executeOnExecutor(RxExecutors.Io, new String[]{responseUrl});
            } else {
                actaskTask.execute(new String[]{responseUrl});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void handleUserInfo(WxUserInfo wxUserInfo, String openId) {
        // The unionid, not the openid, is saved under the wxLoginOpenid key.
        PreferenceHelper.getInstance().putString("wxLoginOpenid", wxUserInfo.unionid);
        PreferenceHelper.getInstance().commitEdits();
        wxUserInfo.access_token = this.accessToken;
        // openid comes from the field set during the token exchange.
        wxUserInfo.openid = this.openId;
        EventBus.getDefault().post(wxUserInfo);
    }

    @Override
    public void onSuccess(Object result, int requestCode) {
        // requestCode is the id passed to the task constructor: 0 for the token exchange, 1 for
        // user info.
        switch (requestCode) {
            case 0:
                AccessTokenBean accessTokenBean = (AccessTokenBean) result;
                // Token fields are stored even when errcode is set, because they are assigned
                // before the error check.
                this.openId = accessTokenBean.openid;
                this.accessToken = accessTokenBean.access_token;
                this.refreshToken = accessTokenBean.refresh_token;
                this.expiresIn = accessTokenBean.expires_in;
                // An empty errcode means the exchange succeeded: the profile is requested with
                // code 1, success is tracked, and the token and its lifetime are saved to
                // preferences.
                if (TextUtils.isEmpty(accessTokenBean.errcode)) {
                    String url = "https://api.weixin.qq.com/sns/userinfo?access_token=" + accessTokenBean.access_token + "&openid=" + accessTokenBean.openid;
                    WxUserInfoTask userInfoTask = new WxUserInfoTask(1);
                    userInfoTask.setOnRequestJsonListener(this);
                    if (ExecutorConfig.useRxExecutor) {
                        userInfoTask.executeOnExecutor(RxExecutors.Io, new String[]{url});
                    } else {
                        userInfoTask.execute(new String[]{url});
                    }
                    sendLoginTrack("weixin", 0, null);
                    PreferenceHelper.getInstance().putString("wxLoginToken", accessTokenBean.access_token);
                    PreferenceHelper.getInstance().putString("wxLoginExpires", accessTokenBean.expires_in + "");
                    PreferenceHelper.getInstance().commitEdits();
                    return;
                }
                // Any errcode ends the login here with a toast and a failure track with code -1.
                ToastUtil.show(AppContext.getString(R.string.login_wxauth_failure));
                sendLoginTrack("weixin", -1, AppContext.getString(R.string.login_request_wx_unionid_failure));
                return;
            case 1:
                this.userInfo = (WxUserInfo) result;
                // The profile reply carries no tokens of its own, so those kept from step 0 are
                // copied onto it before it is posted.
                this.userInfo.access_token = this.accessToken;
                this.userInfo.expires_in = this.expiresIn;
                this.userInfo.refresh_token = this.refreshToken;
                handleUserInfo(this.userInfo, this.openId);
                return;
            default:
                return;
        }
    }

    @Override
    public void onFailure(int requestCode) {
        // Each failure only shows a toast for its step; no track is sent and no field is reset.
        switch (requestCode) {
            case 0:
                ToastUtil.show(AppContext.getString(R.string.login_request_wx_accesstoken_failure));
                return;
            case 1:
                ToastUtil.show(AppContext.getString(R.string.login_request_wx_unionid_failure));
                return;
            default:
                return;
        }
    }
}
