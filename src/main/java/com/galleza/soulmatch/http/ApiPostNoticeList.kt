package com.galleza.soulmatch.http

import com.galleza.soulmatch.bean.TimelineNotifyBean
import com.google.gson.annotations.SerializedName
import com.quavatro.cyvozo.base.utils.ProguardKeep

/**
 * One page of timeline notices (likes and comments on my posts); seq_id is the cursor of the next
 * page.
 */
data class ApiPostNoticeList(
        @SerializedName("msgs") val msgs: List<TimelineNotifyBean>? = null,
        @SerializedName("seq_id") val nextSeqId: Int = 0,
        @SerializedName("has_more") val hasMore: Int = 0
) : ProguardKeep {
    fun hasMore() = hasMore == 1
}
