/*
 * Makes a conversation hold exactly one message. Invoking it on a ConversationEntity clears that
 * entity's messages list and adds the held MessageEntity, changing the passed entity in place
 * rather than returning a copy.
 */
package com.galleza.soulmatch.strategy

import com.cynorex.message.entity.ConversationEntity
import com.cynorex.message.entity.MessageEntity

internal class SaveLocalMessageUpdater(
    private val messageEntity: MessageEntity
) : (ConversationEntity) -> Unit {
    override fun invoke(conversationEntity: ConversationEntity) {
        with(conversationEntity) {
            messages.clear()
            messages.add(messageEntity)
        }
    }
}
