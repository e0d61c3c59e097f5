package app.http.api;

import com.galleza.soulmatch.http.ApiV2MessageListBean;
import com.galleza.soulmatch.http.ApiV2MessageListParam;
import kotlin.coroutines.Continuation;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * 陌生人列表API
 */
public interface StrangerListApi {
    /**
     * 获取陌生人私信列表
     * @param param 请求参数
     * @param c 协程续体
     * @return 陌生人列表
     */
    @POST("api/v2/message/stranger_list")
    @Headers("Content-Type: application/json")
    Object strangerList(@Body ApiV2MessageListParam param, Continuation<? super ApiV2MessageListBean> c);
}
