/*
 * Builds and sends account login and session-check requests. Each nested ParamEntity subclass
 * describes one request, and its annotation says whether the URL comes from a key or a fixed path.
 * The static methods fill an instance, hand it to ApiRequestSender and return the resulting
 * Observable. loginWithAccount first stores the expiry in preferences, then attaches an
 * RSA-encrypted, Base64-encoded secret built from the openid, the expiry and the licence id.
 */
package com.quavatro.tenon.login.model;

import com.quavatro.cyvozo.entity.account.LoginResultModel;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefineUrlBuilder;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

import app.context.AppContext;
import core.kit.base.foundation.utils.codec.Base64Util;
import core.kit.base.foundation.utils.rsa.RsaUtil;
import app.callback.Callback2;
import app.network.response.GsonResponse;
import net.rentarex.ApiRequest;
import app.channel.ChannelUtil;
import app.network.request.ApiRequestSender;
import prefs.PreferenceHelper;
import app.login.model.JsonLoginHandler;

import java.io.InputStream;
import java.nio.charset.Charset;

import rx.Observable;
import app.platform.base.module.device.PhoneInfo;

public class AccountCtrl {
    /**
     * Preference key under which saveLoginExpireTime stores the expiry value.
     */
    private static final String CHANNEL_LOGIN_FLAG = "login_expire_time";

    /**
     * Carries one more openid field than UserAccountSecretRequestParams, and its URL is resolved
     * through a key rather than a fixed path.
     */
    @ApiRequest.RequestConfig(
        builder = InkeDefaultURLBuilder.class,
        urlKey = "USER_ACCOUNT_SECRET"
    )
    public static class LoginWithWechatRequestParams extends ParamEntity {
        public String access_token;
        public String dev_name;
        public String expire_time;
        public String openid;
        public String platform;
        public String secret;
        public String weixin_openid;
        public int visitor_uid;
    }

    /**
     * Filled by loginWithAccount and posted to a fixed path.
     */
    @ApiRequest.RequestConfig(
        builder = InkeDefineUrlBuilder.class,
        url = "/user/account/logins"
    )
    public static class UserAccountSecretRequestParams extends ParamEntity {
        public String access_token;
        public String dev_name;
        public String expire_time;
        public String openid;
        public String platform;
        public String secret;
        public int visitor_uid;
    }

    @ApiRequest.RequestConfig(
        builder = InkeDefaultURLBuilder.class,
        urlKey = "USER_CHECK_SESSION"
    )
    public static class CheckSessionRequestParams extends ParamEntity {
        public String session;
    }

    /**
     * Joins the openid, expiry and channel licence id with '#', for example "abc#3600#L1". It then
     * encrypts the UTF-8 bytes with the public key read from the assets file and Base64-encodes
     * the result. Any failure, including a missing asset, is printed and returns an empty string
     * instead of throwing.
     */
    public static String encryptSecret(String openid, String expireTime) {
        String secretString = openid + "#" + expireTime + "#" + ChannelUtil.getLicenceId();
        try {
            InputStream inPublic = AppContext.getContext().getResources().getAssets().open("rsa_public_key.pem");
            return Base64Util.encode(RsaUtil.encrypt(secretString.getBytes(Charset.forName("UTF-8")), RsaUtil.loadPublicKey(inPublic)));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static Observable<JsonLoginHandler<LoginResultModel>> loginWithAccount(String platform, String openid,
                                                                                   String access_token, long expireTime, String expire_time, Callback2<JsonLoginHandler<LoginResultModel>> callback) {
        // The expiry is saved before the request is built, so it is stored even if the request
        // later fails.
        saveLoginExpireTime(expireTime);

        UserAccountSecretRequestParams request = new UserAccountSecretRequestParams();
        request.platform = platform;
        request.openid = openid;
        request.access_token = access_token;
        request.expire_time = expire_time;
        // The secret uses the string expire_time, not the long expireTime saved above.
        request.secret = encryptSecret(openid, expire_time);
        request.dev_name = PhoneInfo.model;
        // JsonLoginHandler parses the reply into LoginResultModel; both the callback and the
        // returned Observable come from ApiRequestSender.
        return ApiRequestSender.requestPost(request, new JsonLoginHandler<LoginResultModel>(LoginResultModel.class),
                callback, (byte) 0);
    }

    public static void saveLoginExpireTime(long expireTime) {
        PreferenceHelper.getInstance().putLong(CHANNEL_LOGIN_FLAG, expireTime);
        PreferenceHelper.getInstance().commitEdits();
    }

    /**
     * Sends the session as a GET to the USER_CHECK_SESSION URL and parses the reply into
     * UserCheckSessionResultModel.
     */
    public static Observable<GsonResponse<UserCheckSessionResultModel>> checkSession(
            Callback2<GsonResponse<UserCheckSessionResultModel>> callback, String session) {
        CheckSessionRequestParams request = new CheckSessionRequestParams();
        request.session = session;
        return ApiRequestSender.requestGet(request, new GsonResponse<>(UserCheckSessionResultModel.class), callback, (byte) 0);
    }
}
