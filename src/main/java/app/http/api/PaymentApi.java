/*
 * Retrofit endpoints for payments: listing the payment options for a manner, creating an order
 * from a JSON body, and reporting an order's status back through three query strings. All three
 * suspend through a trailing Continuation, and a nested helper supplies the default manner.
 */
package app.http.api;

import app.network.intercept.ApiResult;
import com.galleza.soulmatch.bean.PaymentCreateParam;
import com.galleza.soulmatch.bean.PaymentListBean;
import com.galleza.soulmatch.bean.PaymentOrder;
import kotlin.coroutines.Continuation;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface PaymentApi {

    @GET("api/payment/info")
    Object getPaymentList(
        @Query("manner") String manner,
        Continuation<? super PaymentListBean> continuation
    );

    @POST("api/payment/create")
    @Headers("Content-Type: application/json")
    Object createPayment(
        @Body PaymentCreateParam paymentCreateParam,
        Continuation<? super PaymentOrder> continuation
    );

    /**
     * order, status and result go out as query values with Retrofit's standard URL encoding; no
     * other processing happens here.
     */
    @GET("api/payment/statusNotify")
    Object notifyPaymentStatus(
        @Query("order") String order,
        @Query("status") String status,
        @Query("result") String result,
        Continuation<? super ApiResult<?>> continuation
    );

    public static final class PaymentApiDefaults {
        /**
         * Bit 1 marks manner as omitted and replaces it with an empty string, which Retrofit still
         * sends as an empty query value. A non-null marker throws.
         */
        public static Object getPaymentListWithDefaults(PaymentApi paymentApi, String manner, Continuation continuation, int mask, Object marker) {
            if (marker == null) {
                if ((mask & 1) != 0) {
                    manner = "";
                }
                return paymentApi.getPaymentList(manner, continuation);
            }
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: apiPaymentList");
        }
    }
}
