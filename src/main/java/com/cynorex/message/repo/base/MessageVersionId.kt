/*
 * Selector function that returns a message's versionId for (MessageEntity) -> Long parameters.
 */
package com.cynorex.message.repo.base

import com.cynorex.message.entity.MessageEntity

class MessageVersionId : (MessageEntity) -> Long {
    override fun invoke(message: MessageEntity): Long {
        return message.versionId
    }
}
