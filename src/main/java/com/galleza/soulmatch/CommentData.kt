/*
 * Wraps a timeline comment to expose its author and a formatted creation time, accepting times in
 * seconds or milliseconds.
 */
package com.galleza.soulmatch

import app.cache.DateFormatter
import com.galleza.soulmatch.bean.TimelineComment
import com.galleza.soulmatch.bean.TimelineCommentUser
import com.quavatro.cyvozo.base.utils.ProguardKeep
import java.util.Date

data class CommentData(val comment: TimelineComment) : ProguardKeep {

    val timestamp: String
        get() = if (comment.createTime <= 0) "" else {
            // Values of up to 10 digits are in seconds
            val time = if (comment.createTime.toString().length <= 10) {
                // E.g. 1700000000 has 10 digits and becomes 1700000000000 ms; a 13-digit value is
                // used as is.
                comment.createTime * 1000
            } else {
                comment.createTime
            }
            DateFormatter.instance.format(Date(time))
        }

    val user: TimelineCommentUser get() = comment.commentUser
}
