/*
 * Builds a login request from LoginParams and hands it to ApiRequestSender, which returns an
 * Observable of a JsonLoginHandler that parses a LoginResultModel. The static requestWechatLogin
 * fills a ReqWXLoginParam, whose RequestConfig annotation names the URL builder and URL key. The
 * instance method requestLogin reaches it through the shared, eagerly created instance.
 */
package com.quavatro.tenon.login.model.manager;

import com.quavatro.cyvozo.entity.account.LoginResultModel;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

import app.callback.Callback2;
import net.rentarex.ApiRequest;
import app.network.request.ApiRequestSender;
import app.login.model.JsonLoginHandler;
import app.login.model.LoginParams;
import rx.Observable;
import app.platform.base.module.device.PhoneInfo;

public class LoginDataManager {

    public static LoginDataManager getInstance() {
        return instance;
    }

    public static final LoginDataManager instance = new LoginDataManager();

    public static Observable<JsonLoginHandler<LoginResultModel>> requestWechatLogin(LoginParams params, Callback2<JsonLoginHandler<LoginResultModel>> callback) {
        LoginDataManager.ReqWXLoginParam param = new LoginDataManager.ReqWXLoginParam();
        param.platform = params.getPlatform();
        param.code = params.getToken();
        param.secret = params.getOpenId();
        // visitor_id takes the retry count from the params, while dev_name comes from
        // PhoneInfo.model rather than from the params.
        param.visitor_id = params.getRetryCount();
        param.dev_name = PhoneInfo.model;
        return ApiRequestSender.send(param, new JsonLoginHandler<>(LoginResultModel.class), callback, (byte)0);
    }

    public Observable<JsonLoginHandler<LoginResultModel>> requestLogin(LoginParams params) {
        // Passes null for the callback, so the returned Observable is the caller's only handle on
        // the result.
        return requestWechatLogin(params, null);
    }

    @ApiRequest.RequestConfig(builder = InkeDefaultURLBuilder.class, urlKey = "USER_ACCOUNT_CODE")
    public static class ReqWXLoginParam extends ParamEntity {
        public String platform;
        public String code, secret, dev_name;
        public int visitor_id;
    }
}
