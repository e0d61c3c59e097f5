/*
 * Writes SearchEntity objects into the ObjectBox store with one native collect call holding
 * content and messageId, then copies the returned id back into the entity. Column numbers are the
 * property ids from SearchEntity_: content is 3 and messageId is 2.
 */
package com.cynorex.message.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;

import io.objectbox.internal.CursorFactory;

public final class SearchEntityCursor extends Cursor<SearchEntity> {
    public static final SearchEntity_.SearchEntityIdGetter idGetter = SearchEntity_.__ID_GETTER;
    public static final int messageIdColumn = SearchEntity_.messageId.id;
    public static final int contentColumn = SearchEntity_.content.id;

    @Override
    public final long getId(SearchEntity searchEntity) {
        // Delegates to the shared getter, which reads getEntityId.
        return idGetter.getId(searchEntity);
    }

    public SearchEntityCursor(Transaction transaction, long cursorHandle, BoxStore boxStore) {
        super(transaction, cursorHandle, SearchEntity_.__INSTANCE, boxStore);
    }

    @Override
    public final long put(SearchEntity searchEntity) {
        String content = searchEntity.getContent();
        // A null content gets property id 0 and is left out of the record, while the default empty
        // string is still written to column 3.
        int contentProperty = content != null ? contentColumn : 0;
        // One call opens and completes the record (flag 3); only one string slot and one long slot
        // are used, and the others carry property id 0.
        long collect313311 = Cursor.collect313311(this.cursor, searchEntity.getEntityId(), 3, contentProperty, content, 0, null, 0, null, 0, null, messageIdColumn, searchEntity.getMessageId(), 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0.0f, 0, 0.0d);
        // Written back so a later put of the same object updates this record rather than adding
        // one.
        searchEntity.setEntityId(collect313311);
        return collect313311;
    }

    @Internal
    public final static class SearchEntityCursorFactory implements CursorFactory<SearchEntity> {

        @Override
        public Cursor<SearchEntity> createCursor(Transaction transaction, long cursorHandle, BoxStore boxStore) {
            return new SearchEntityCursor(transaction, cursorHandle, boxStore);
        }
    }
}
