/*
 * Holds a post's text, creation time, visit count and city; equality and hashing use only content
 * and createTime, ignoring visitCount and city.
 */
package com.galleza.soulmatch

import com.quavatro.cyvozo.base.utils.ProguardKeep

data class PostData(
        val content: String,
        val createTime: Long,
        val visitCount: Int,
        val city: String
) : ProguardKeep {
    override fun equals(other: Any?): Boolean {
        if (other !is PostData) return false
        return content == other.content && createTime == other.createTime
    }

    override fun hashCode(): Int {
        return content.hashCode() * 31 + createTime.hashCode()
    }
}
