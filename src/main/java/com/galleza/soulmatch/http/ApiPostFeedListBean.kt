package com.galleza.soulmatch.http

import com.google.gson.annotations.SerializedName
import com.quavatro.cyvozo.base.utils.ProguardKeep

/**
 * Body of api/post/feed/list: count posts of uid created before time (0 = from the newest).
 */
data class ApiPostFeedListBean(
        @SerializedName("uid") val uid: Int,
        @SerializedName("time") val time: Long,
        @SerializedName("count") val count: Int
) : ProguardKeep
