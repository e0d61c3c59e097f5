package com.galleza.soulmatch.splash.model;

import android.util.Log;

import androidx.lifecycle.LiveData;

import com.galleza.soulmatch.base.BaseViewModel;
import com.quavatro.tenon.login.model.AccountCtrl;
import com.quavatro.tenon.login.model.UserCheckSessionResultModel;

import e.p.u_2;

import app.log.Logger2;
import app.network.response.GsonResponse;

import java.util.concurrent.TimeUnit;

import r.j_2;
import r.m.b;

public final class SplashViewModel extends BaseViewModel {

    public final u_2<UserCheckSessionResultModel> checkSessionResult = new u_2<>();

    /**
     * Every call returns the same checkSessionResult field, so repeated checks share one result
     * holder.
     */
    public final LiveData<UserCheckSessionResultModel> checkLoginSession(String session) {
        j_2[] subscriptions = new j_2[]{AccountCtrl.checkSession(null, session).n0(4L, TimeUnit.SECONDS).i0(new b<GsonResponse<UserCheckSessionResultModel>>() {
            public final void call(GsonResponse<UserCheckSessionResultModel> response) {
                // A null response delivers no result at all.
                if (response != null) {
                    if (!response.success) {
                        Logger2.d("check login session failed [code:" + response.getCode() + "][msg:" + response.message + "]");
                        u_2<UserCheckSessionResultModel> result = SplashViewModel.this.checkSessionResult;
                        UserCheckSessionResultModel model = new UserCheckSessionResultModel();
                        // Code 604 is mapped to dm_error 0 with is_expire set, so observers treat
                        // it as an expired session rather than an error code.
                        if (response.getCode() == 604) {
                            model.dm_error = 0;
                            model.is_expire = true;
                        } else {
                            model.dm_error = response.getCode();
                        }

                        model.error_msg = response.message;
                        result.p(model);
                    } else {
                        // A success with no data is reported as dm_error 10002.
                        if (response.getData() == null) {
                            u_2<UserCheckSessionResultModel> result = SplashViewModel.this.checkSessionResult;
                            UserCheckSessionResultModel model = new UserCheckSessionResultModel();
                            model.dm_error = 10002;
                            result.p(model);
                            return;
                        }

                        SplashViewModel.this.checkSessionResult.p(response.getData());
                    }
                }

            }
        }, new b<Throwable>() {
            public final void call(Throwable error) {
                u_2<UserCheckSessionResultModel> result = SplashViewModel.this.checkSessionResult;
                UserCheckSessionResultModel model = new UserCheckSessionResultModel();
                // Errors raised during the check are reported as dm_error 10001, with the stack
                // trace as the message.
                model.dm_error = 10001;
                model.error_msg = Log.getStackTraceString(error);
                result.m(model);
            }
        })};
        this.watch(subscriptions);
        return checkSessionResult;
    }
}
