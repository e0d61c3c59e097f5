/*
 * Yields true paired with the held content, or with a new IMMessageContent when the content is
 * null.
 */
package com.galleza.soulmatch.strategy

import com.galleza.soulmatch.bean.IMMessageContent

internal class ResendMessageDefault(private val content: IMMessageContent?) : () -> Pair<Boolean, IMMessageContent> {
    override fun invoke() = true to (content ?: IMMessageContent())
}
