package com.galleza.soulmatch.http

import com.galleza.soulmatch.bean.TimelinePost
import com.google.gson.annotations.SerializedName
import com.quavatro.cyvozo.base.utils.ProguardKeep

/**
 * One page of posts. all_post_count is the user's total, not list.size; version_id is the cursor
 * of the next followers page.
 */
data class ApiPostList(
        @SerializedName("list") val list: List<TimelinePost>?,
        @SerializedName("all_post_count") val allPostCount: Int = 0,
        @SerializedName("version_id") val nextVersionId: Long? = null,
        @SerializedName("has_more") val hasMore: Int = 0
) : ProguardKeep {
    fun hasMore() = hasMore == 1
}
