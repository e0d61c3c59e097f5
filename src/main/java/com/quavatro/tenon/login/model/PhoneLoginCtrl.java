/*
 * Builds and sends requests for phone-number login, verification codes, binding and rebinding.
 * Each nested ParamEntity subclass describes one endpoint, either by fixed path or by URL key.
 * Each static method fills one, posts it through ApiRequestSender and returns the Observable.
 * Login replies are parsed into JsonLoginHandler and the others into GsonResponse. Methods that
 * need the current user read the uid from LoginManager at the moment they are called.
 */
package com.quavatro.tenon.login.model;

import com.quavatro.cyvozo.common.plugin.model.BaseModel;
import com.quavatro.cyvozo.entity.account.LoginResultModel;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefineUrlBuilder;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import com.quavatro.tenon.login.account.entity.PhoneVoiceCodeModel;
import com.quavatro.tenon.login.account.entity.ShortCodeModel;

import app.callback.Callback2;
import app.network.response.GsonResponse;
import net.rentarex.ApiRequest;
import app.network.request.ApiRequestSender;
import app.login.LoginManager;
import app.login.model.JsonLoginHandler;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import app.platform.base.module.device.PhoneInfo;

public class PhoneLoginCtrl {

    /**
     * Posted to a fixed path with a single token; filled by fastLogin.
     */
    @ApiRequest.RequestConfig(
        builder = InkeDefineUrlBuilder.class,
        url = "/user/account/shanyan_login"
    )
    public static class FastLoginParam extends ParamEntity {
        public String token;
    }

    /**
     * Filled by bindPhone with request_id, phone, code and secret.
     */
    @ApiRequest.RequestConfig(
        builder = InkeDefaultURLBuilder.class,
        urlKey = "USER_PHONE_BIND"
    )
    public static class UserPhoneBindRequest extends ParamEntity {
        public String code;
        public String phone;
        public String request_id;
        public String secret;
    }

    /**
     * Has the same URL key and fields as RebindNumberRequest, so the two differ only in the values
     * sent, such as step.
     */
    @ApiRequest.RequestConfig(
            builder = InkeDefaultURLBuilder.class,
            urlKey = "UPDATE_PHONE"
    )
    public static class UnbindPhoneRequest extends ParamEntity {
        public String phone;
        public String request_id;
        public String shortcode;
        public int step;
        public int uid;
    }

    @ApiRequest.RequestConfig(
            builder = InkeDefaultURLBuilder.class,
            urlKey = "UPDATE_PHONE"
    )
    public static class RebindNumberRequest extends ParamEntity {
        public String phone;
        public String request_id;
        public String shortcode;
        public int step;
        public int uid;
    }


    /**
     * Filled by sendUpdatePhoneCode, which fixes channel to "authen" and takes functype from the
     * caller.
     */
    @ApiRequest.RequestConfig(
            builder = InkeDefaultURLBuilder.class,
            urlKey = "UPDATE_PHONE_CODE"
    )
    public static class UpdatePhoneCodeRequest extends ParamEntity {
        public String channel;
        public String functype;
        public String phone;
        public String region;
        public int uid;
    }

    /**
     * Filled by sendVoiceCode; unlike UpdatePhoneCodeRequest it carries a caller-supplied secret
     * and source and no uid.
     */
    @ApiRequest.RequestConfig(
        builder = InkeDefaultURLBuilder.class,
        urlKey = "USER_PHONE_CODE"
    )
    public static class UserPhoneCodeRequest extends ParamEntity {
        public String phone;
        public String region;
        public String secret;
        public String source;
    }

    /**
     * Filled by loginWithPhone; visitor_uid is passed through from the caller unchanged.
     */
    @ApiRequest.RequestConfig(
        builder = InkeDefaultURLBuilder.class,
        urlKey = "USER_PHONE_LOGIN"
    )
    public static class UserPhoneLoginRequest extends ParamEntity {
        public String code;
        public String dev_name;
        public String phone;
        public String request_id;
        public String secret;
        public int visitor_uid;
    }

    /**
     * Posts the phone, code, request_id, secret and visitor uid, with the device model as
     * dev_name, and parses the reply into a JsonLoginHandler of LoginResultModel.
     */
    public static Observable<JsonLoginHandler<LoginResultModel>> loginWithPhone(
            Callback2<JsonLoginHandler<LoginResultModel>> callback, String request_id, String phone, String code,
            String secret, int visitor_uid) {

        UserPhoneLoginRequest request = new UserPhoneLoginRequest();
        request.phone = phone;
        request.code = code;
        request.secret = secret;
        request.request_id = request_id;
        request.dev_name = PhoneInfo.model;
        request.visitor_uid = visitor_uid;
        // Saves 30 days in milliseconds (2,592,000,000) under the same preference key AccountCtrl
        // uses. This happens before the request is sent, whatever its outcome.
        AccountCtrl.saveLoginExpireTime(TimeUnit.DAYS.toMillis(30));
        return ApiRequestSender.requestPost(request, new JsonLoginHandler<LoginResultModel>(LoginResultModel.class),
                callback, (byte) 0);
    }

    /**
     * Passes no callback, so callers must subscribe to the returned Observable to get the result.
     */
    public static Observable<JsonLoginHandler<LoginResultModel>> fastLogin(String token) {
        FastLoginParam request = new FastLoginParam();
        request.token = token;
        return ApiRequestSender.requestPost(request, new JsonLoginHandler<LoginResultModel>(LoginResultModel.class),
                null, (byte) 0);
    }

    /**
     * Posts the phone, region, secret and source to the USER_PHONE_CODE URL and parses the reply
     * into PhoneVoiceCodeModel.
     */
    public static Observable<GsonResponse<PhoneVoiceCodeModel>> sendVoiceCode(
            Callback2<GsonResponse<PhoneVoiceCodeModel>> callback, String phone, String region, String secret,
            String source) {
        UserPhoneCodeRequest request = new UserPhoneCodeRequest();
        request.phone = phone;
        request.region = region;
        request.secret = secret;
        request.source = source;
        return ApiRequestSender.requestPost(request, new GsonResponse<>(PhoneVoiceCodeModel.class), callback, (byte) 0);
    }

    /**
     * The reply is parsed into a plain BaseModel.
     */
    public static Observable<GsonResponse<BaseModel>> bindPhone(Callback2<GsonResponse<BaseModel>> callback,
                                                                 String request_id, String phone, String code, String secret) {
        UserPhoneBindRequest request = new UserPhoneBindRequest();
        request.request_id = request_id;
        request.phone = phone;
        request.code = code;
        request.secret = secret;
        return ApiRequestSender.requestPost(request, new GsonResponse<>(BaseModel.class), callback, (byte) 0);
    }

    /**
     * 发送手机验证码
     */
    public static Observable<GsonResponse<ShortCodeModel>> sendUpdatePhoneCode(
            Callback2<GsonResponse<ShortCodeModel>> callback, String phone, String region,String functype) {
        UpdatePhoneCodeRequest request = new UpdatePhoneCodeRequest();
        // The uid is read from LoginManager when this runs, not passed in by the caller.
        request.uid = LoginManager.getInstance().getUid();
        request.phone = phone;
        request.region = region;
        request.channel = "authen";
        request.functype = functype;
        return ApiRequestSender.requestPost(request, new GsonResponse<>(ShortCodeModel.class), callback, (byte) 0);
    }

    /**
     * 换绑手机号
     */
    public static Observable<GsonResponse<BaseModel>> rebindPhone(
            Callback2<GsonResponse<BaseModel>> callback, String phone, String request_id,String shortcode) {
        RebindNumberRequest request = new RebindNumberRequest();
        request.uid = LoginManager.getInstance().getUid();
        // Step is fixed at 2 here; this class sends no other step of the UPDATE_PHONE flow.
        request.step = 2;
        request.phone = phone;
        request.request_id = request_id;
        request.shortcode = shortcode;
        return ApiRequestSender.requestPost(request, new GsonResponse<>(BaseModel.class), callback, (byte) 0);
    }
}
