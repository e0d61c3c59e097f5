package com.galleza.soulmatch.http

import com.quavatro.cyvozo.base.utils.ProguardKeep

/**
 * The user a comment answers; empty() (uid 0, nick "") is sent with a top-level comment.
 */
data class ApiPostCommentReplyBean(val uid: Int, val nick: String) : ProguardKeep {
    companion object {
        fun empty() = ApiPostCommentReplyBean(0, "")
    }
}
