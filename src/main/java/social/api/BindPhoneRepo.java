/*
 * Asks the server whether a user has a bound phone and exposes the answer as LiveData. The request
 * carries the given user id and the reply is parsed into a GsonResponse. Only its data bean is
 * posted to a new MutableLiveData, which is returned at once.
 */
package social.api;

import com.galleza.soulmatch.bean.BindPhoneStatusBean;
import com.galleza.soulmatch.http.IsBindPhoneParam;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;

import app.log.Logger2;
import app.network.response.GsonResponse;
import app.network.request.ApiRequestSender;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.internal.Intrinsics;

import rx.functions.Action1;

public final class BindPhoneRepo {
    public static final MutableLiveData<BindPhoneStatusBean> getBindPhoneStatus(final int userId) {
        Logger2.log("getBindPhoneNum userId = " + userId);
        final IsBindPhoneParam isBindPhoneParam = new IsBindPhoneParam();
        isBindPhoneParam.setUid(userId);
        final GsonResponse<BindPhoneStatusBean> gsonResponse = new GsonResponse<>(BindPhoneStatusBean.class);
        final MutableLiveData resultCallback = new MutableLiveData();
        ApiRequestSender.send(isBindPhoneParam, gsonResponse, null, (byte) 0).doOnNext(new Action1<GsonResponse<BindPhoneStatusBean>>() {
            @Override
            public final void call(GsonResponse<BindPhoneStatusBean> itResp) {
                MutableLiveData target = resultCallback;
                Intrinsics.checkExpressionValueIsNotNull(itResp, "it");
                // Only the bean reaches observers. A request that fails without emitting leaves
                // the LiveData without a value.
                target.postValue(itResp.getData());
            }
        }).subscribe(new DefaultSubscriber("IsBindPhone get error " + userId));
        return resultCallback;
    }
}
