/*
 * Describes MessageEntity to ObjectBox: entity id 1, its five properties, the id getter and the
 * cursor factory. The static block creates __INSTANCE first, then each Property with it as owner,
 * then the property array, the id property and the id getter. MessageEntityCursor reads the
 * property ids defined here as its column numbers. ConversationEntity_ uses __INSTANCE as the
 * target of both of its relations.
 */
package com.cynorex.message.entity;

import io.objectbox.EntityInfo;
import io.objectbox.annotation.apihint.Internal;

import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class MessageEntity_ implements EntityInfo<MessageEntity> {
    public static final String __DB_NAME = "MessageEntity";
    public static final int __ENTITY_ID = 1;
    public static final String __ENTITY_NAME = "MessageEntity";
    public static final MessageEntity_ __INSTANCE;
    public static final Class<MessageEntity> __ENTITY_CLASS = MessageEntity.class;
    public static final io.objectbox.Property<MessageEntity>[] __ALL_PROPERTIES;
    public static final CursorFactory<MessageEntity> __CURSOR_FACTORY = new MessageEntityCursor.MessageEntityCursorFactory();

    public static final io.objectbox.Property<MessageEntity> id;
    public static final io.objectbox.Property<MessageEntity> versionId;
    public static final io.objectbox.Property<MessageEntity> messageSortKey;
    public static final io.objectbox.Property<MessageEntity> messageId;
    public static final io.objectbox.Property<MessageEntity> rawString;


    /**
     * Reads the id through getEntityId, the same value MessageEntityCursor writes back with
     * setEntityId.
     */
    @Internal
    public static final class MessageEntityIdGetter implements IdGetter<MessageEntity> {

        @Override
        public long getId(MessageEntity messageEntity) {

            return messageEntity.getEntityId();
        }

    }

    @Internal
    public static final MessageEntityIdGetter __ID_GETTER;
    public static final io.objectbox.Property<MessageEntity> __ID_PROPERTY;

    static {
        __INSTANCE = new MessageEntity_();

        // The id property has property id 7 though its ordinal is 0; the true flag and db name
        // mark it as the id, matching __ID_PROPERTY.
        id = new io.objectbox.Property<>(__INSTANCE, 0, 7, Long.TYPE, "id", true, "id");
        versionId = new io.objectbox.Property<>(__INSTANCE, 1, 3, Long.TYPE, "versionId");

        // messageSortKey has id 9 and messageId has id 8. So the cursor's messageSortKeyColumn is
        // 9 and messageIdColumn is 8, despite their ordinals 2 and 3.
        messageSortKey = new io.objectbox.Property<>(__INSTANCE, 2, 9, Long.TYPE, "messageSortKey");

        messageId = new io.objectbox.Property<>(__INSTANCE, 3, 8, Long.TYPE, "messageId");

        rawString = new io.objectbox.Property<>(__INSTANCE, 4, 4, String.class, "rawString");

        // Array order must follow the ordinals 0 to 4.
        __ALL_PROPERTIES = new io.objectbox.Property[]{id, versionId, messageSortKey, messageId, rawString};
        __ID_PROPERTY = id;
        __ID_GETTER = new MessageEntityIdGetter();
    }

    @Override
    public io.objectbox.Property<MessageEntity>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public java.lang.Class<MessageEntity> getEntityClass() {
        return __ENTITY_CLASS;
    }


    @Override
    public String getEntityName() {
        return "MessageEntity";
    }


    /**
     * Must equal __ENTITY_ID.
     */
    @Override
    public int getEntityId() {
        return 1;
    }


    @Override
    public io.objectbox.Property<MessageEntity> getIdProperty() {
        return __ID_PROPERTY;
    }


    @Override
    public CursorFactory<MessageEntity> getCursorFactory() {
        return __CURSOR_FACTORY;
    }


    @Override
    public String getDbName() {
        return "MessageEntity";
    }


    @Override
    public IdGetter<MessageEntity> getIdGetter() {
        return __ID_GETTER;
    }
}
