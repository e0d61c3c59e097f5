/*
 * Contract for saving conversations and deriving a version id.
 */
package com.cynorex.message.repo.base

import com.cynorex.message.entity.ConversationEntity

interface ConversationRepo {


    /**
     * 保存会话列表到本地。
     */
    fun saveConversations(vararg conversations: ConversationEntity)

    /**
     * The selector defaults to each conversation's versionId.
     */
    fun getConversationVersionId(select: (entity: ConversationEntity) -> Long = { conversation -> conversation.versionId }): Long

}
