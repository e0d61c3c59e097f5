/*
 * Saves a batch of conversations and their messages into the box store, reusing stored entity ids
 * matched by conversation key and message id so that put updates existing rows rather than adding
 * duplicates. Each conversation's messages are written before the whole conversation list, inside
 * locks on each box.
 */
package app.im.conversation

import app.im.box.BoxAccess
import app.im.task.ImTask
import app.im.task.ImTaskState
import com.cynorex.message.entity.ConversationEntity
import com.cynorex.message.entity.ConversationEntity_
import com.cynorex.message.entity.MessageEntity_
import app.log.Logger2
import io.objectbox.query.QueryBuilder

class AddConversationAction(private val conversationList: List<ConversationEntity>) : ImTask() {
    @Synchronized
    override suspend fun execute(state: ImTaskState): ImTaskState {
        Logger2.log(
            "ImRepo addConversationAction conversationList: ${conversationList.map { it.conversationKey }}, unread=${conversationList.sumBy { it.unread.toInt() }}"
        )
        // An empty list returns the incoming state object itself, without touching either box.
        if (conversationList.isEmpty()) return state
        BoxAccess.conversationBox(state).apply {
            synchronized(this) {
                query().apply {
                    // Looks up stored conversations whose key equals any incoming key, matched
                    // case-sensitively, so "Ab" and "ab" count as different.
                    `in`(ConversationEntity_.conversationKey, conversationList.map { it.conversationKey }.toTypedArray(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                }.build().find().map { it.conversationKey to it.entityId }.toMap().let { oldEntityIdMap ->
                    for (conversation in conversationList) {
                        // Keys with no stored row keep their own entityId.
                        oldEntityIdMap[conversation.conversationKey]?.let { oldEntityId ->
                            conversation.entityId = oldEntityId
                        }
                        // Binds the entity to this box so its messages and lastMessage relations
                        // can be read.
                        attach(conversation)

                        // 处理消息
                        conversation.messages.toList().associate { it.messageId to it }.let { messageMap ->
                            BoxAccess.messageBox(state).apply {
                                synchronized(this) {
                                    query().apply {
                                        `in`(MessageEntity_.messageId, messageMap.keys.toLongArray())
                                    }.build().find().map { it.messageId to it.entityId }.toMap().let { oldMessageIdMap ->
                                        for (message in messageMap) {
                                            oldMessageIdMap[message.key]?.let { oldMessageId ->
                                                message.value.entityId = oldMessageId
                                            }
                                        }
                                        // Guards the bulk put for a conversation with no messages.
                                        if (messageMap.isNotEmpty()) {
                                            put(messageMap.values)
                                        }
                                    }
                                }
                            }
                        }

                        // 处理lastMessage
                        conversation.lastMessage.target?.let { lastMessage ->
                            conversation.messages.toList().associate { it.messageId to it }.let { messageMap ->
                                messageMap[lastMessage.messageId]?.let { message ->
                                    lastMessage.entityId = message.entityId
                                }
                            }
                        }
                    }
                    // Runs once, after every conversation has its ids merged and its messages
                    // saved.
                    put(conversationList)
                }
            }
        }
        // Wraps the same value in a new state object.
        return ImTaskState(state.value)
    }
}
