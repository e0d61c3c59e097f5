/*
 * The count of unread timeline notices; an answer without unread_count reads as 0.
 */
package com.galleza.soulmatch.http

import com.google.gson.annotations.SerializedName
import com.quavatro.cyvozo.base.utils.ProguardKeep

data class ApiPostNoticeUnreadCountBean(
        @SerializedName("unread_count") val unreadCount: Int = 0
) : ProguardKeep
