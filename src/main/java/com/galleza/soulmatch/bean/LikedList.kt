/*
 * Liked-card listing with start, unread_count and total counters and CardLikeBean entries read
 * from list; only total has no default value.
 */
package com.galleza.soulmatch.bean

import com.google.gson.annotations.SerializedName
import com.quavatro.cyvozo.base.utils.ProguardKeep

data class LikedList(
        val start: Int = 0,
        @SerializedName("unread_count")
        val unreadCount: Int = 0,
        @SerializedName("list")
        val likeList: List<CardLikeBean> = listOf(),
        val total: Int
) : ProguardKeep
