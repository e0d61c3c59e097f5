/*
 * Wraps plain text as message content; it always reports ready to send because nothing is
 * uploaded.
 */
package com.galleza.soulmatch.strategy

import com.galleza.soulmatch.bean.IMMessageContent
import com.galleza.soulmatch.bean.IMTextContent

internal class SendTextAction(private val content: String) : () -> Pair<Boolean, IMMessageContent> {
    override fun invoke() = true to IMMessageContent(IMTextContent(content, null, null, null, null, 30, null), null, null, null, null, null, null, null, null, null, null, 2046, null)
}
