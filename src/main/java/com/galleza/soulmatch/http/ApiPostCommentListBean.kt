package com.galleza.soulmatch.http

import com.galleza.soulmatch.bean.TimelineComment
import com.google.gson.annotations.SerializedName
import com.quavatro.cyvozo.base.utils.ProguardKeep

/**
 * One page of a post's comments; is_last 1 when no page follows.
 */
data class ApiPostCommentListBean(
        @SerializedName("comments") val comments: List<TimelineComment> = emptyList(),
        @SerializedName("is_last") val last: Int = 1
) : ProguardKeep {
    val isLast: Boolean get() = last == 1
}
