/*
 * Declares the Retrofit suspend calls for the matching endpoints: a GET that returns two prompt
 * strings, and a JSON POST that reports a sent gift and leaves its result body type open.
 */
package com.galleza.soulmatch.link.model

import app.network.intercept.ApiResult
import com.galleza.soulmatch.bean.IMGiftContent
import com.google.gson.annotations.SerializedName
import com.quavatro.cyvozo.base.utils.ProguardKeep
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST

interface LinkApiService {

    @GET("/api/matching/copywriting")
    suspend fun fetchCopyWriting(
    ): ApiResult<LinkCopyWriteResponse>


    @Headers("Content-Type: application/json")
    @POST("/api/matching/send_gift_effect")
    suspend fun sendGiftEffect(
        @Body body: ApiNotifyGiftSent
    ): ApiResult<*>


    /**
     * Gson fills these fields from the chat_msg and video_match_msg keys.
     */
    data class LinkCopyWriteResponse(
        @SerializedName("chat_msg")
        val content: String,
        @SerializedName("video_match_msg")
        val videoMatchMsg: String,
    ) : ProguardKeep

    /**
     * This is serialized as the POST body; uid and tid keep their property names as JSON keys, and
     * the gift goes under gift_info.
     */
    data class ApiNotifyGiftSent(
        val uid: Int,
        val tid: Int,
        @SerializedName("gift_info")
        val giftInfo: IMGiftContent
    ) : ProguardKeep
}
