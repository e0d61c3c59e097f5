/*
 * Holds one page of a chat history fetch response: error code and message, the next message and
 * version cursors, a has_more flag, the intimacy value with its video threshold, and msgs, read as
 * strings through RawJsonListAdapter.
 */
package com.galleza.soulmatch.http

import com.galleza.soulmatch.util.RawJsonListAdapter
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import com.quavatro.cyvozo.base.utils.ProguardKeep

data class ApiV2MessageFetchBean(
        @SerializedName("dm_error")
        val errorCode: Int, /*错误码*/
        @SerializedName("error_msg")
        val errorMsg: String, /*错误信息*/
        @SerializedName("next_msg_id")
        val nextMsgId: Int, /*聊天记录拉取的起始id*/

        @SerializedName("next_version_id")
        val nextVersionId: Long,

        @SerializedName("has_more")
        val hasMore: Int, /*是否拉取完成，1：表示还没有拉取完*/

        @SerializedName("intimacy_value")
        val intimacy: Int, /*亲密度*/

        @SerializedName("intimacy_value_video_threshold")
        val intimacyThreshold: Int, /*亲密度阈值*/

        @JsonAdapter(RawJsonListAdapter::class)
        val msgs: List<String> /*拉取的聊天记录列表*/
) : ProguardKeep {
    /**
     * Only has_more equal to 1 counts as more to fetch; 0 or any other value means the history is
     * complete.
     */
    fun hasMore(): Boolean {
        return hasMore == 1
    }
}
