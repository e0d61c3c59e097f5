/*
 * Gives the same result as ResendMessageFirst: true paired with the content it holds.
 */
package com.galleza.soulmatch.strategy

import com.galleza.soulmatch.bean.IMMessageContent

internal class ResendMessageSecond(private val content: IMMessageContent) : () -> Pair<Boolean, IMMessageContent> {
    override fun invoke() = true to content
}
