package com.galleza.soulmatch

import com.quavatro.cyvozo.base.utils.ProguardKeep

/**
 * Both texts have defaults, so a no-argument instance is the usual form.
 */
data class CommentEmptyData(
        val main: String = "还没有人评论哦",
        val sub: String = "快来当沙发吧"
) : ProguardKeep {

    // Any two instances count as equal, whatever their texts
    override fun equals(other: Any?): Boolean {
        return other is CommentEmptyData
    }

    override fun hashCode(): Int {
        return CommentEmptyData::class.java.hashCode()
    }
}
