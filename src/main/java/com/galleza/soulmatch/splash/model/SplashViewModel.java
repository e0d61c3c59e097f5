/*
 * Checks a login session with the server and reports the outcome through LiveData as a
 * UserCheckSessionResultModel. Failures are turned into models that carry error codes, so
 * observers handle one type. A server failure copies the response code, except 604, which marks
 * the session as expired. Success without data posts code 10002, and any thrown error, including
 * the four-second timeout, posts code 10001. The subscription is passed to watch, inherited from
 * BaseViewModel.
 */
package com.galleza.soulmatch.splash.model;

import android.util.Log;

import androidx.lifecycle.LiveData;

import com.galleza.soulmatch.base.BaseViewModel;
import com.quavatro.tenon.login.model.AccountCtrl;
import com.quavatro.tenon.login.model.UserCheckSessionResultModel;

import androidx.lifecycle.MutableLiveData;

import app.log.Logger2;
import app.network.response.GsonResponse;

import java.util.concurrent.TimeUnit;

import rx.Subscription;
import rx.functions.Action1;

public final class SplashViewModel extends BaseViewModel {

    /**
     * Every call returns a result holder of its own: the view model is shared by the application,
     * and a later check must not hand out the answer of an earlier one.
     */
    public final LiveData<UserCheckSessionResultModel> checkLoginSession(String session) {
        final MutableLiveData<UserCheckSessionResultModel> checkSessionResult = new MutableLiveData<>();
        // After 4 seconds without a reply, timeout sends a TimeoutException to the error handler
        // below, which posts code 10001.
        Subscription[] subscriptions = new Subscription[]{AccountCtrl.checkSession(null, session).timeout(4L, TimeUnit.SECONDS).subscribe(new Action1<GsonResponse<UserCheckSessionResultModel>>() {
            public final void call(GsonResponse<UserCheckSessionResultModel> response) {
                // A null response posts nothing, so observers receive no value for this call.
                if (response != null) {
                    if (!response.success) {
                        Logger2.d("check login session failed [code:" + response.getCode() + "][msg:" + response.message + "]");
                        MutableLiveData<UserCheckSessionResultModel> result = checkSessionResult;
                        UserCheckSessionResultModel model = new UserCheckSessionResultModel();
                        // Code 604 is reported as an expired session with dm_error 0. Any other
                        // code is copied into dm_error.
                        if (response.getCode() == 604) {
                            model.dm_error = 0;
                            model.is_expire = true;
                        } else {
                            model.dm_error = response.getCode();
                        }

                        model.error_msg = response.message;
                        // postValue is used because the callback may run off the main thread.
                        result.postValue(model);
                    } else {
                        // A success without data is reported as error 10002 rather than posting
                        // null.
                        if (response.getData() == null) {
                            MutableLiveData<UserCheckSessionResultModel> result = checkSessionResult;
                            UserCheckSessionResultModel model = new UserCheckSessionResultModel();
                            model.dm_error = 10002;
                            result.postValue(model);
                            return;
                        }

                        checkSessionResult.postValue(response.getData());
                    }
                }

            }
        }, new Action1<Throwable>() {
            public final void call(Throwable error) {
                MutableLiveData<UserCheckSessionResultModel> result = checkSessionResult;
                UserCheckSessionResultModel model = new UserCheckSessionResultModel();
                model.dm_error = 10001;
                // The full stack trace becomes the error message.
                model.error_msg = Log.getStackTraceString(error);
                result.postValue(model);
            }
        })};
        this.watch(subscriptions);
        return checkSessionResult;
    }
}
