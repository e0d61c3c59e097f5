/*
 * Declares two parameterless suspending GETs: one returns the user's info settings as a
 * StringDataBean and the other checks in advance whether a portrait update is allowed.
 */
package app.http.api;

import com.galleza.soulmatch.networkretrofit.StringDataBean;
import app.network.intercept.ApiResult;
import kotlin.coroutines.Continuation;
import retrofit2.http.GET;

public interface UserInfoApi {
    @GET("api/user/info/setting")
    Object getUserInfoSetting(Continuation<? super StringDataBean> c);

    @GET("api/user/update_portrait_precheck")
    Object checkPortraitUpdate(Continuation<? super ApiResult<?>> cont);
}
