package pelvoRio;

import com.galleza.soulmatch.discovery.ReportDiscoveryBehaviorParam;

import app.network.intercept.ApiResult;
import kotlin.coroutines.Continuation;

import q.y.i_2;
import q.y.l_2;
import q.y.a_2;

public interface PelvoRioApi {

 /**
  * 用户上报其相应动作的api
  *
  * @param param 动作
  * @param continuation 续体, 运行结果的回调
 */
 @i_2({"Content-Type: application/json"})
 @l_2("api/user/behavior_upload")
 Object reportBehavior(@a_2 ReportDiscoveryBehaviorParam param, Continuation<? super ApiResult<?>> continuation);
}
