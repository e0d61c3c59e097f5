/*
 * ObjectBox entity that links a uid to a targetId and holds an intimacy string and a numeric
 * value, with a composite unique key and field-by-field equality.
 */
package com.galleza.soulmatch.repository.entity

import app.model.schema.FeedItem
import io.objectbox.annotation.Entity

@Entity
class UserIntimacyEntity : FeedItem() {
    var targetId = 0
    var intimacy = ""
    /**
     * Starts at -1 until a value is assigned.
     */
    var value = -1

    override fun providerUnique(): String {
        // For example, uid 5 and targetId 9 give "5:9".
        return "$uid:$targetId"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        if (!super.equals(other)) return false

        other as UserIntimacyEntity

        if (uid != other.uid) return false
        if (targetId != other.targetId) return false
        if (intimacy != other.intimacy) return false
        if (value != other.value) return false

        return true
    }

    override fun hashCode(): Int {
        var result = super.hashCode()
        // With super hash h, targetId 2, an empty intimacy (hash 0) and value -1, this gives
        // ((31h+2)*31+0)*31-1.
        result = 31 * result + targetId
        result = 31 * result + intimacy.hashCode()
        result = 31 * result + value
        return result
    }


}
