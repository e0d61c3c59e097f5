/*
 * Sends two per-user status queries, an appeal check and a login status, and exposes each reply as
 * LiveData. Both methods build a request for the given uId and parse the reply into a
 * RspDataResponser. From doOnNext they post that whole responser object into a fresh
 * MutableLiveData, which they return straight away.
 */
package core.app.main.login;

import androidx.lifecycle.LiveData;

import com.galleza.soulmatch.GlobalUtilKt;
import com.galleza.soulmatch.login.ApiCommonAppealCheck;
import com.galleza.soulmatch.login.ApiCommonAppealCheckBean;
import com.galleza.soulmatch.login.ApiUserStatus;
import com.galleza.soulmatch.login.ApiUserStatusBean;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;

import app.recycler.parser.RspDataResponser;
import app.log.Logger2;
import app.network.request.ApiRequestSender;

import androidx.lifecycle.MutableLiveData;

import rx.functions.Action1;

public final class AppealStatus {
    public static final LiveData<RspDataResponser<ApiCommonAppealCheckBean>> checkAppealStatus(int uId) {
        Logger2.log(GlobalUtilKt.buildLogMessage("checkAppealStatus"));
        ApiCommonAppealCheck apiCommonAppealCheck = new ApiCommonAppealCheck(uId);
        final RspDataResponser<ApiCommonAppealCheckBean> rspDataResponser = new RspDataResponser<>(ApiCommonAppealCheckBean.class);
        // Returned before the reply arrives, so observers see a value only once doOnNext posts
        // one. If the request fails without emitting, it never gets a value.
        final MutableLiveData resultCallback = new MutableLiveData();
        ApiRequestSender.send(apiCommonAppealCheck, rspDataResponser, null, (byte) 0).doOnNext(new Action1<RspDataResponser<ApiCommonAppealCheckBean>>() {
            @Override
            public final void call(RspDataResponser<ApiCommonAppealCheckBean> responser) {
                // postValue hands the value to the main thread, so this works on whichever thread
                // the response arrives; if several posts happen before that, only the last is
                // delivered.
                resultCallback.postValue(responser);
            }
        }).subscribe(new DefaultSubscriber("checkAppealStatus fail"));
        return resultCallback;
    }

    public static final LiveData<RspDataResponser<ApiUserStatusBean>> loginStatus(int uId) {
        Logger2.log(GlobalUtilKt.buildLogMessage("loginStatus"));
        ApiUserStatus apiUserStatus = new ApiUserStatus(uId);
        final RspDataResponser<ApiUserStatusBean> rspDataResponser = new RspDataResponser<>(ApiUserStatusBean.class);
        final MutableLiveData resultCallback = new MutableLiveData();
        ApiRequestSender.send(apiUserStatus, rspDataResponser, null, (byte) 0).doOnNext(new Action1<RspDataResponser<ApiUserStatusBean>>() {
            @Override
            public final void call(RspDataResponser<ApiUserStatusBean> response) {
                // Same pattern as checkAppealStatus, with one new LiveData per call, so repeated
                // calls do not share results.
                resultCallback.postValue(response);
            }
        }).subscribe(new DefaultSubscriber("loginStatus fail"));
        return resultCallback;
    }
}
