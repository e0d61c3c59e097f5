/*
 * Retrofit calls that fetch selectable live comments and post a chosen comment, each a suspending
 * JSON POST wrapped in ApiResult; the nested classes hold their request bodies and replies.
 */
package com.galleza.soulmatch.http

import app.network.intercept.ApiResult
import com.google.gson.annotations.SerializedName
import com.quavatro.cyvozo.base.utils.ProguardKeep
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

interface ShowAccessService {
    /**
     * Sends payer, payee, live, comment type and score fields; the reply carries nComment.
     */
    @Headers("Content-Type: application/json")
    @POST("api/live/comment/new")
    suspend fun postComment(@Body param: PostAccessParam):ApiResult<PostApiAccessBean>

    @Headers("Content-Type: application/json")
    @POST("api/live/comment/get_selectable")
    suspend fun getSelectableComments(@Body param: AccessParam):ApiResult<ApiAccessBean>

    /**
     * comment_list and duration go over the wire as strings, not as lists or numbers.
     */
    data class PostAccessParam(
        @SerializedName("payer_uid") val payer_uid:Long,
        @SerializedName("payee_uid") val payee_uid:Long,
        @SerializedName("live_id") val live_id: Long,
        @SerializedName("live_type") val live_type: Int,
        @SerializedName("comment_type") val comment_type: Int,
        @SerializedName("score") val score: Int,
        @SerializedName("comment_list") val comment_list: String,
        @SerializedName("duration") val duration: String,
    )

    data class PostApiAccessBean(
        @SerializedName("nComment") val nComment:Int):ProguardKeep

    /**
     * Picks which options come back by live type and comment type.
     */
    data class AccessParam(@SerializedName("live_type") val liveType: Int,
                                       @SerializedName("comment_type") val commentType:Int
    )
    /**
     * Positive and negative options arrive as separate string lists.
     */
    data class ApiAccessBean(
        @SerializedName("positive_comments") val pComment:List<String>,
        @SerializedName("negative_comments") val nComment:List<String>,
    ):ProguardKeep
}
