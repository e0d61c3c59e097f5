/*
 * Declares two suspending GET calls without a body that read the wallet's status and its balance,
 * each wrapped in ApiResult.
 */
package app.http.api;

import app.network.intercept.ApiResult;
import com.galleza.soulmatch.bean.WalletDataBean;
import com.galleza.soulmatch.bean.WalletStatusBean;
import kotlin.coroutines.Continuation;
import retrofit2.http.GET;

public interface WalletApi {

    @GET("api/loosecoin/query_status")
    Object getWalletStatus(
        Continuation<? super ApiResult<WalletStatusBean>> continuation
    );

    @GET("api/loosecoin/balance")
    Object getWalletBalance(
        Continuation<? super ApiResult<WalletDataBean>> continuation
    );

}
