package com.galleza.soulmatch

import com.quavatro.cyvozo.base.utils.ProguardKeep

/**
 * The text has a default, so a no-argument instance is the usual form.
 */
data class CommentFooterData(
        val content: String = "没有更多评论了～"
) : ProguardKeep {

    // Any two instances count as equal, whatever their content
    override fun equals(other: Any?): Boolean {
        return other is CommentFooterData
    }

    override fun hashCode(): Int {
        return CommentFooterData::class.java.hashCode()
    }
}
