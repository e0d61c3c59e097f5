/*
 * Pairs a message id with its text content as a record that ObjectBox persists through
 * SearchEntityCursor.
 */
package com.cynorex.message.entity;

import app.entity.EntityBase;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Unique;

@Entity
public final class SearchEntity extends EntityBase {

    /**
     * Unique constraint: putting a second SearchEntity with the same messageId fails instead of
     * adding another record.
     */
    @Unique
    public long messageId;

    public final long getMessageId() {
        return this.messageId;
    }

    public final void setMessageId(long messageId) {
        this.messageId = messageId;
    }

    public final String getContent() {
        return this.content;
    }

    public final void setContent(String content) {
        this.content = content;
    }

    /**
     * Starts as an empty string, so the cursor skips content only after setContent(null).
     */
    public String content = "";

}
