/*
 * Declares one suspending GET that sends a peer uid as a query value and returns that peer's
 * online state wrapped in ApiResult.
 */
package app.http.api;

import app.network.intercept.ApiResult;
import com.galleza.soulmatch.http.UserOnlineBean;
import kotlin.coroutines.Continuation;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface PeerOnlineApi {

    @GET("api/v2/message/peer_online_status")
    Object getPeerOnlineStatus(
        @Query("peer_uid") int peerUid,
        Continuation<? super ApiResult<UserOnlineBean>> continuation
    );

}
