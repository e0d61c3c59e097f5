/*
 * Persists a single message as an ObjectBox entity, made of a version, an indexed sort key, a
 * unique message id and a raw payload. Two instances count as equal, and hash alike, when these
 * four fields and the EntityBase state match.
 */
package com.cynorex.message.entity

import app.entity.EntityBase
import io.objectbox.annotation.Entity
import io.objectbox.annotation.Index
import io.objectbox.annotation.Unique

@Entity
class MessageEntity : EntityBase() {
    /**
     * MessageVersionId reads this field.
     */
    var versionId: Long = 0L

    @Index
    var messageSortKey: Long = 0L

    @Unique
    var messageId: Long = 0L

    var rawString: String = ""


    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        if (!super.equals(other)) return false

        other as MessageEntity

        if (versionId != other.versionId) return false
        if (messageSortKey != other.messageSortKey) return false
        if (messageId != other.messageId) return false
        if (rawString != other.rawString) return false

        return true
    }

    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + versionId.hashCode()
        result = 31 * result + messageSortKey.hashCode()
        result = 31 * result + messageId.hashCode()
        result = 31 * result + rawString.hashCode()
        return result
    }

}
