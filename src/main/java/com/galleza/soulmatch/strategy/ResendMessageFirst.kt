/*
 * Always yields true paired with the non-null content it was built with.
 */
package com.galleza.soulmatch.strategy

import com.galleza.soulmatch.bean.IMMessageContent

internal class ResendMessageFirst(private val content: IMMessageContent) : () -> Pair<Boolean, IMMessageContent> {
    override fun invoke() = true to content
}
