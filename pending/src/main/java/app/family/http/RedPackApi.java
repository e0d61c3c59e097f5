package app.family.http;

import com.galleza.soulmatch.family.http.RedPackageSendParam;
import com.galleza.soulmatch.http.ApiChatGroupSendBean;

import app.network.intercept.ApiResult;

import m.x.Continuation;

import q.y.a_2;
import q.y.e_2;
import q.y.i_2;
import q.y.l_2;
import q.y.q_2;

/**
 * Each method takes a Continuation last and returns Object. fetchRedPackInfo and openRedPack share
 * ApiChatGroupOpenRedPackParam. openRedPack's result is a wildcard ApiResult, so callers get no
 * typed payload.
 */
public interface RedPackApi {
    @l_2("api/chatgroup/redpack_info")
    @i_2({"Content-Type: application/json"})
    Object fetchRedPackInfo(@a_2 ApiChatGroupOpenRedPackParam param, Continuation<? super ApiResult<ApiChatGroupRedPackInfoBean>> continuation);

    @e_2("api/chatgroup/send_redpack_config")
    Object sendRedPackConfig(@q_2("liveid") int liveId, Continuation<? super ApiResult<ApiChatGroupSendRedPackConfigBean>> continuation);

    @l_2("api/chatgroup/send")
    @i_2({"Content-Type: application/json"})
    Object sendRedPack(@a_2 RedPackageSendParam param, Continuation<? super ApiResult<ApiChatGroupSendBean>> continuation);

    @l_2("api/chatgroup/open_redpack")
    @i_2({"Content-Type: application/json"})
    Object openRedPack(@a_2 ApiChatGroupOpenRedPackParam param, Continuation<? super ApiResult<?>> continuation);
}
