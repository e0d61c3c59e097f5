/*
 * Persists a conversation as an ObjectBox entity. It holds a unique key, a sort key, the
 * conversation type, an unread count and a raw payload, plus a to-many relation to its messages
 * and a to-one relation to its last message. The relations are built in the initializer and bound
 * to this instance. Equality and hashing cover every stored field and the base class's state.
 * Messages are compared with contentEquals and hashed as a sum, so the hash does not depend on
 * message order.
 */
package com.cynorex.message.entity

import app.entity.EntityBase
import app.im.core.util.contentEquals
import io.objectbox.BoxStore
import io.objectbox.annotation.Entity
import io.objectbox.annotation.Index
import io.objectbox.annotation.Unique
import io.objectbox.relation.ToMany
import io.objectbox.relation.ToOne

@Entity
class ConversationEntity : EntityBase() {
    @JvmField
    @Transient
    var __boxStore: BoxStore? = null

    var versionId: Long = 0
    @Unique
    @Index
    var conversationKey: String = ""

    /**
     * This field is indexed so that queries can filter or order by it.
     */
    @Index
    var conversationSortKey: Long = 0

    /**
     * 消息会话类型
     */
    var conversationType: Int = -1

    var unread: Int = 0

    /**
     * The relation is assigned in init, so it is always set once construction finishes.
     */
    lateinit var messages: ToMany<MessageEntity>
    lateinit var lastMessage: ToOne<MessageEntity>

    // Without ObjectBox's bytecode transformer the relations are made here, bound to this entity.
    init {
        messages = ToMany(this, ConversationEntity_.messages)
        lastMessage = ToOne(this, ConversationEntity_.lastMessage)
    }

    var rawString: String = ""

    // 会话更新时间
    var updateTime: Int = 0

    var itemType: Int = 0

    var onlineNick: String = ""

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        if (!super.equals(other)) return false

        other as ConversationEntity

        if (versionId != other.versionId) return false
        if (conversationKey != other.conversationKey) return false
        if (conversationSortKey != other.conversationSortKey) return false
        if (conversationType != other.conversationType) return false
        if (unread != other.unread) return false
        // Messages are compared with the contentEquals helper rather than with ToMany's own
        // equals.
        if (!messages.contentEquals(other.messages)) return false
        if (lastMessage != other.lastMessage) return false
        if (rawString != other.rawString) return false
        if (updateTime != other.updateTime) return false
        if (itemType != other.itemType) return false
        if (onlineNick != other.onlineNick) return false

        return true
    }

    override fun hashCode(): Int {
        // Hashing starts from EntityBase's hash so that the base fields take part.
        var result = super.hashCode()
        result = 31 * result + versionId.hashCode()
        result = 31 * result + conversationKey.hashCode()
        result = 31 * result + conversationSortKey.hashCode()
        result = 31 * result + conversationType
        result = 31 * result + unread
        // Summing the element hashes ignores order, and an overflow wraps around. For example,
        // messages with hashes 3 and 5 add 8 in either order.
        result = 31 * result + messages.fold(0) { acc, m -> acc + m.hashCode() }
        result = 31 * result + lastMessage.hashCode()
        result = 31 * result + rawString.hashCode()
        result = 31 * result + updateTime
        result = 31 * result + itemType
        result = 31 * result + onlineNick.hashCode()
        return result
    }

}
