/*
 * Writes MessageEntity objects into the ObjectBox store. A single native collect call sends
 * rawString and the three long fields and returns the id the record was stored under, and put
 * copies that id back into the entity. Column numbers come from the property ids in
 * MessageEntity_.
 */
package com.cynorex.message.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;

import io.objectbox.internal.CursorFactory;

public final class MessageEntityCursor extends Cursor<MessageEntity> {
    public static final MessageEntity_.MessageEntityIdGetter idGetter = MessageEntity_.__ID_GETTER;
    public static final int versionIdColumn = MessageEntity_.versionId.id;
    public static final int messageSortKeyColumn = MessageEntity_.messageSortKey.id;
    public static final int messageIdColumn = MessageEntity_.messageId.id;
    public static final int rawStringColumn = MessageEntity_.rawString.id;

    @Override
    public final long getId(MessageEntity messageEntity) {
        return idGetter.getId(messageEntity);
    }

    /**
     * Binds the native cursor handle to MessageEntity_, so reads and writes use its property ids.
     */
    public MessageEntityCursor(Transaction transaction, long cursorHandle, BoxStore boxStore) {
        super(transaction, cursorHandle, MessageEntity_.__INSTANCE, boxStore);
    }

    @Override
    public final long put(MessageEntity messageEntity) {
        String rawString = messageEntity.getRawString();
        // One call both opens and completes the record (flag 3), so no second call follows as it
        // does for conversations. The entity's current id is passed, and a null rawString gets
        // property id 0 and is skipped.
        long collect313311 = Cursor.collect313311(this.cursor, messageEntity.getEntityId(), 3, rawString != null ? rawStringColumn : 0, rawString, 0, null, 0, null, 0, null, versionIdColumn, messageEntity.getVersionId(), messageSortKeyColumn, messageEntity.getMessageSortKey(), messageIdColumn, messageEntity.getMessageId(), 0, 0, 0, 0, 0, 0, 0, 0.0f, 0, 0.0d);
        // Written back so a later put of the same object updates this record; for example, a new
        // message passed with id 0 comes back holding its assigned id.
        messageEntity.setEntityId(collect313311);
        return collect313311;
    }

    @Internal
    public static final class MessageEntityCursorFactory implements CursorFactory<MessageEntity> {

        @Override
        public Cursor<MessageEntity> createCursor(Transaction transaction, long cursorHandle, BoxStore boxStore) {
            return new MessageEntityCursor(transaction, cursorHandle, boxStore);
        }
    }
}
