/*
 * Runs a login through LoginDataManager and reports the outcome to a ResultCallback on the Android
 * main thread. callback.onStart fires before the request is made. After that, onNext passes on the
 * parsed result and its code, or onError builds a LoginResultModel with dm_error 10002 and reports
 * code -1.
 */
package com.quavatro.tenon.login.model;

import com.quavatro.cyvozo.entity.account.LoginResultModel;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import com.quavatro.tenon.login.model.manager.LoginDataManager;

import app.log.Logger2;
import net.rentarex.ApiRequest;
import app.common.core.service.http.ResultCallback;
import app.login.model.JsonLoginHandler;
import app.login.model.LoginParams;
import rx.Subscriber;

public class LoginModel {

    /**
     * A request with no fields, resolved through the SERVICEINFO_LAYOUT URL key and marked for
     * retry.
     */
    @ApiRequest.RequestConfig(
        builder = InkeDefaultURLBuilder.class,
        urlKey = "SERVICEINFO_LAYOUT",
        isRetry = true
    )
    public static class LoginLayoutParam extends ParamEntity {
    }

    public static void login(LoginParams request, ResultCallback<LoginResultModel> callback) {
        callback.onStart();
        System.currentTimeMillis();
        LoginDataManager.getInstance().requestLogin(request)
            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Subscriber<JsonLoginHandler<LoginResultModel>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                Logger2.log("login error:" + e.getMessage());
                // Errors are turned into a result rather than rethrown, so callers only need to
                // handle onResult.
                LoginResultModel model = new LoginResultModel();
                model.dm_error = 10002;
                model.error_msg = "";
                callback.onResult(model, -1);
            }

            @Override
            public void onNext(JsonLoginHandler<LoginResultModel> resultJsonLoginHandler) {
                // A null handler produces no callback at all, so in that case onStart is not
                // followed by onResult.
                if (resultJsonLoginHandler != null) {
                    callback.onResult(resultJsonLoginHandler.getResult(), resultJsonLoginHandler.getCode());
                }
            }
        });
    }
}
