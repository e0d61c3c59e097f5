/*
 * Gson-mapped notification about a timeline post, with derived flags that sort the numeric type
 * into likes or comments and helpers that pull text from the attached comment.
 */
package com.galleza.soulmatch.bean

import com.galleza.soulmatch.base.BaseActivity
import com.google.gson.annotations.SerializedName
import com.quavatro.cyvozo.base.utils.ProguardKeep
import com.quavatro.cyvozo.common.plugin.model.UserModel

data class TimelineNotifyBean(
        val type: Int? = -1,
        @SerializedName("post_detail")
        val postDetail: TimelinePost? = null,
        @SerializedName("current_comment")
        val currentComment: TimelineComment? = null,
        @SerializedName("notify_id")
        val notifyId: Int? = -1,
        @SerializedName("create_time")
        val createTime: Long? = -1,
        @SerializedName("user_info")
        val userInfo: UserModel? = null
) : ProguardKeep {

    val commentLimit: String
        get() = currentComment?.content?.contentLimit ?: ""

    /**
     * Types 0, 1 and 2 count as likes and 3 to 5 as comments; a null type or the default -1 is
     * neither.
     */
    val isLike: Boolean get() = type?.let { it in 0..2 } ?: false
    val isComment: Boolean
        get() {
            return type?.let { it in 3..5 } ?: false
        }

    /**
     * Falls back to the bare prefix when there is no comment or no content.
     */
    fun getNameSpannable(pref: String, activity: BaseActivity): CharSequence {
        return currentComment?.content?.getName(pref, activity) ?: pref
    }

    companion object {
        val EMPTY = TimelineNotifyBean()
    }
}
