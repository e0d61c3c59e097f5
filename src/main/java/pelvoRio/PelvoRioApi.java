/*
 * Declares a Retrofit endpoint that POSTs a behavior report as a JSON body and is called as a
 * Kotlin suspend function, which is why it returns Object and takes a trailing Continuation.
 */
package pelvoRio;

import com.galleza.soulmatch.discovery.ReportDiscoveryBehaviorParam;

import app.network.intercept.ApiResult;
import kotlin.coroutines.Continuation;

import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Body;

public interface PelvoRioApi {

 /**
  * 用户上报其相应动作的api
  *
  * @param param 动作
  * @param continuation 续体, 运行结果的回调
 */
 @Headers({"Content-Type: application/json"})
 @POST("api/user/behavior_upload")
 Object reportBehavior(@Body ReportDiscoveryBehaviorParam param, Continuation<? super ApiResult<Object>> continuation);
}
