/*
 * Defines the HTTP calls for creating, deleting and listing a user's sound recordings, with their
 * request and response shapes nested inside the interface. Create and delete each send a JSON body
 * built from a parameter class. The list call sends uid and an audit status as query parameters
 * and parses the reply into RecorderListBean entries. All three are suspend functions, so they
 * must be called from a coroutine, and each returns an ApiResult.
 */
package com.galleza.soulmatch.service

import app.network.intercept.ApiResult
import com.google.gson.annotations.SerializedName
import com.quavatro.cyvozo.base.utils.ProguardKeep
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

interface UploadLoadRecorderService {

    @Headers("Content-Type: application/json")
    @POST("/api/user/interaction/sound_recording/create")
    suspend fun createRecorderVoice(@Body param: RecorderVoiceParam): ApiResult<Any>

    @Headers("Content-Type: application/json")
    @POST("/api/user/interaction/sound_recording/del")
    suspend fun deleteRecorderVoice(@Body param: DeleteRecorderVoiceParam): ApiResult<Any>

    /**
     * This GET has no body, so no JSON header is set, and audioStatus goes out under the key
     * audit_status.
     */
    @GET("/api/user/interaction/sound_recording/get")
    suspend fun fetchRecorderList(@Query("uid") uid: Int, @Query("audit_status") audioStatus: Int): ApiResult<ApiRecorderListBean>

    data class RecorderVoiceParam(
        val uid: Int,
        val voice_url: String,
        val duration: Float,
        val title: String,
        val gender: Int
    ) : ProguardKeep

    data class DeleteRecorderVoiceParam(val uid: Int, val sound_record_id: Int) : ProguardKeep

    data class ApiRecorderListBean(
        val uid: Int,
        @SerializedName("sound_recording_list") val recorderLists: List<RecorderListBean>
    ): ProguardKeep

    /**
     * The fields are var with defaults, so any key missing from a response leaves its default: 0,
     * an empty string, or 1 for audit_status.
     */
    class RecorderListBean: ProguardKeep {

        @SerializedName("duration")
        var duration = 0f
        @SerializedName("reason_for_failure")
        var reason_for_failure = 0
        @SerializedName("sound_record_id")
        var sound_record_id = 0
        @SerializedName("title")
        var title = ""
        @SerializedName("voice_url")
        var voice_url = ""
        @SerializedName("audit_status")
        var audit_status = 1
        companion object {
            /**
             * One shared instance holding every field's default value.
             */
            val EMPTY = RecorderListBean()
        }
    }

}
