/*
 * Writes ConversationEntity objects into the ObjectBox store through a native cursor handle. put
 * first stores a pending lastMessage target through a MessageEntity cursor. It then sends the
 * scalar and string fields in two native collect calls that together build one record, writes the
 * returned id back into the entity, attaches the store and applies changes to the messages list.
 * Column numbers are the property ids declared in ConversationEntity_, so the two classes must
 * change together. The nested factory lets the library build this cursor for a transaction.
 */
package com.cynorex.message.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.relation.ToOne;

import io.objectbox.internal.CursorFactory;

public final class ConversationEntityCursor extends Cursor<ConversationEntity> {
    /**
     * Each column constant caches a property id, not its ordinal; for example
     * conversationKeyColumn is 6 and rawStringColumn is 4, as set in ConversationEntity_.
     */
    public static final ConversationEntity_.ConversationEntityIdGetter idGetter = ConversationEntity_.__ID_GETTER;
    public static final int versionIdColumn = ConversationEntity_.versionId.id;
    public static final int conversationKeyColumn = ConversationEntity_.conversationKey.id;
    public static final int conversationSortKeyColumn = ConversationEntity_.conversationSortKey.id;
    public static final int conversationTypeColumn = ConversationEntity_.conversationType.id;
    public static final int unreadColumn = ConversationEntity_.unread.id;
    public static final int rawStringColumn = ConversationEntity_.rawString.id;
    public static final int itemTypeColumn = ConversationEntity_.itemType.id;
    public static final int onlineNickColumn = ConversationEntity_.onlineNick.id;
    public static final int updateTimeColumn = ConversationEntity_.updateTime.id;
    public static final int lastMessageIdColumn = ConversationEntity_.lastMessageId.id;

    // Attaches the store so the entity's relations can be resolved.
    public final void attachBoxStore(ConversationEntity conversationEntity) {
        conversationEntity.__boxStore = this.boxStoreForEntities;
    }

    @Override
    public final long getId(ConversationEntity conversationEntity) {

        return idGetter.getId(conversationEntity);
    }

    @Override
    public final long put(ConversationEntity conversationEntity) {

        ToOne<MessageEntity> lastMessage = conversationEntity.lastMessage;
        // The target message is put first only when the ToOne asks for it, so its id exists before
        // lastMessage.getTargetId() is written below.
        if (lastMessage != null && lastMessage.internalRequiresPutTarget()) {

            Cursor cursor = getRelationTargetCursor(MessageEntity.class);
            // The relation cursor is closed in finally, so it is released even when putting the
            // target throws.
            try {

                lastMessage.internalPutTarget(cursor);
            } finally {

                cursor.close();
            }
        }

        String conversationKey = conversationEntity.getConversationKey();
        // Passing 0 as the property id makes the native call skip that slot, so a null key is left
        // out of the record; a non-null key goes to column 6.
        int conversationKeyProperty = conversationKey != null ? conversationKeyColumn : 0;
        String rawString = conversationEntity.getRawString();
        int rawStringProperty = rawString != null ? rawStringColumn : 0;
        String onlineNick = conversationEntity.getOnlineNick();
        // First of two calls for one record: id 0 and flag 1 open it with the three strings, three
        // longs and three ints. Unused slots carry property id 0 with null or zero values.
        Cursor.collect313311(this.cursor, 0L, 1, conversationKeyProperty, conversationKey, rawStringProperty, rawString, onlineNick != null ? onlineNickColumn : 0, onlineNick, 0, null, versionIdColumn, conversationEntity.getVersionId(), conversationSortKeyColumn, conversationEntity.getConversationSortKey(), lastMessageIdColumn, conversationEntity.lastMessage.getTargetId(), conversationTypeColumn, conversationEntity.getConversationType(), unreadColumn, conversationEntity.getUnread(), itemTypeColumn, conversationEntity.getItemType(), 0, 0.0f, 0, 0.0d);
        // Second call: the entity's current id and flag 2 complete the same record with
        // updateTime, widened from int to long. It returns the id the record was stored under,
        // which is a new id when the entity had none.
        long collect004000 = Cursor.collect004000(this.cursor, conversationEntity.getEntityId(), 2, updateTimeColumn, (long) conversationEntity.getUpdateTime(), 0, 0, 0, 0, 0, 0);

        // The id is written back before the store is attached and the to-many changes are applied,
        // since those steps work on the stored entity.
        conversationEntity.setEntityId(collect004000);
        attachBoxStore(conversationEntity);

        // Pending additions or removals in messages are applied only after the conversation has
        // its id, because each link refers to that id.
        checkApplyToManyToDb(conversationEntity.messages, MessageEntity.class);

        return collect004000;
    }

    @Internal
    public final static class ConversationEntityCursorFactory implements CursorFactory<ConversationEntity> {

        @Override
        public Cursor<ConversationEntity> createCursor(Transaction transaction, long cursorHandle, BoxStore boxStore) {
            return new ConversationEntityCursor(transaction, cursorHandle, boxStore);
        }
    }

    /**
     * Binds the native cursor handle to ConversationEntity_, so reads and writes use its property
     * ids.
     */
    public ConversationEntityCursor(Transaction transaction, long cursorHandle, BoxStore boxStore) {
        super(transaction, cursorHandle, ConversationEntity_.__INSTANCE, boxStore);
    }
}
