package app.cert.api

import app.network.intercept.ApiResult
import com.galleza.soulmatch.riskcontrol.http.ApiCertApiNoticeParams
import com.galleza.soulmatch.riskcontrol.http.ApiCertApiPhoneCodeParams
import com.galleza.soulmatch.riskcontrol.http.ApiCertApiPhoneNoticeParams
import com.galleza.soulmatch.riskcontrol.http.CertApiPhoneBindBean
import com.galleza.soulmatch.riskcontrol.http.CertApiPhoneCodeBean
import com.galleza.soulmatch.riskcontrol.http.CertApiTickerBean
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The checks a risk-control block asks for: the phone of the blocked account (SMS code) and the
 * real-name face check.
 */
interface CertApi {

    /** Whether the account of the risk has a bound phone, and which. */
    @GET("api/cert/phone_bind")
    suspend fun checkPhoneBound(@Query("riskid") riskId: String): ApiResult<CertApiPhoneBindBean>

    /** Texts a code to the phone; the answer names the request the code belongs to. */
    @POST("api/cert/phone_code")
    @Headers("Content-Type: application/json")
    suspend fun sendPhoneCode(@Body params: ApiCertApiPhoneCodeParams): ApiResult<CertApiPhoneCodeBean>

    /** Hands in the texted code; success lifts the block. */
    @POST("api/cert/phone_notice")
    @Headers("Content-Type: application/json")
    suspend fun sendPhoneNotice(@Body params: ApiCertApiPhoneNoticeParams): ApiResult<Any>

    /** A face-check ticket for the id number. */
    @GET("api/cert/ticket")
    suspend fun getTicket(
            @Query("riskid") riskId: String?,
            @Query("trade_type") tradeType: String,
            @Query("uid") userId: Int,
            @Query("id_no") idNo: String
    ): ApiResult<CertApiTickerBean>

    /** The result of a passed face check; success lifts the block. */
    @POST("api/cert/notice")
    @Headers("Content-Type: application/json")
    suspend fun postCertApiNotice(@Body params: ApiCertApiNoticeParams): ApiResult<Any>
}
