/*
 * Describes the ConversationEntity type to ObjectBox. This covers its entity id, its names, its
 * eleven properties with ordinals and property ids, the id getter, the cursor factory and two
 * relations to MessageEntity. The static block builds everything around one shared __INSTANCE,
 * which must exist before any Property or RelationInfo is made. ConversationEntityCursor reads the
 * property ids from here as its column numbers, and the library calls getCursorFactory and
 * getIdGetter to create cursors and read ids. The entity id and names are repeated as literals in
 * the getters, so each copy must change with the constants.
 */
package com.cynorex.message.entity;

import io.objectbox.EntityInfo;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.ToManyGetter;
import io.objectbox.internal.ToOneGetter;
import io.objectbox.relation.RelationInfo;
import io.objectbox.relation.ToOne;

import java.util.List;

import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class ConversationEntity_ implements EntityInfo<ConversationEntity> {
    public static final String __DB_NAME = "ConversationEntity";
    public static final int __ENTITY_ID = 3;
    public static final String __ENTITY_NAME = "ConversationEntity";
    public static final ConversationEntity_ __INSTANCE;
    public static final Class<ConversationEntity> __ENTITY_CLASS = ConversationEntity.class;
    public static final io.objectbox.Property<ConversationEntity>[] __ALL_PROPERTIES;

    /**
     * Set before the static block runs, because field initializers and static blocks run in source
     * order; it depends on no other field here.
     */
    public static final CursorFactory<ConversationEntity> __CURSOR_FACTORY = new ConversationEntityCursor.ConversationEntityCursorFactory();

    public static final io.objectbox.Property<ConversationEntity> id;
    public static final io.objectbox.Property<ConversationEntity> versionId;
    public static final io.objectbox.Property<ConversationEntity> conversationKey;
    public static final io.objectbox.Property<ConversationEntity> conversationSortKey;
    public static final io.objectbox.Property<ConversationEntity> conversationType;
    public static final io.objectbox.Property<ConversationEntity> unread;
    public static final io.objectbox.Property<ConversationEntity> rawString;
    public static final io.objectbox.Property<ConversationEntity> itemType;
    public static final io.objectbox.Property<ConversationEntity> onlineNick;
    public static final io.objectbox.Property<ConversationEntity> updateTime;
    public static final io.objectbox.Property<ConversationEntity> lastMessageId;


    /**
     * Reads the id through getEntityId, the same value the cursors store with setEntityId after
     * each put.
     */
    @Internal
    public static final class ConversationEntityIdGetter implements IdGetter<ConversationEntity> {

        @Override
        public long getId(ConversationEntity conversationEntity) {

            return conversationEntity.getEntityId();
        }

    }
    @Internal
    public static final ConversationEntityIdGetter __ID_GETTER;
    public static final io.objectbox.Property<ConversationEntity> __ID_PROPERTY;
    public final static RelationInfo<ConversationEntity, MessageEntity> lastMessage;
    public final static RelationInfo<ConversationEntity, MessageEntity> messages;

    static {
        // Created first because every Property and RelationInfo below takes it as its owner.
        __INSTANCE = new ConversationEntity_();

        // Arguments are owner, ordinal, property id, type and name. The ordinal matches the
        // position in __ALL_PROPERTIES, while the property id (here 1) is the column number
        // cursors use. The true flag and db name mark this as the id property, matching
        // __ID_PROPERTY.
        id = new io.objectbox.Property<>(__INSTANCE, 0, 1, Long.TYPE, "id", true, "id");
        versionId = new io.objectbox.Property<>(__INSTANCE, 1, 3, Long.TYPE, "versionId");

        // Property ids do not follow ordinal order. conversationKey has ordinal 2 but id 6, and
        // rawString below has ordinal 6 but id 4, so the two numbers cannot be used in place of
        // each other.
        conversationKey = new io.objectbox.Property<>(__INSTANCE, 2,6, String.class, "conversationKey");

        conversationSortKey = new io.objectbox.Property<>(__INSTANCE, 3, 7, Long.TYPE, "conversationSortKey");

        conversationType = new io.objectbox.Property<>(__INSTANCE, 4, 8, Integer.TYPE, "conversationType");
        unread = new io.objectbox.Property<>(__INSTANCE, 5, 9, Integer.TYPE, "unread");
        rawString = new io.objectbox.Property<>(__INSTANCE, 6, 4, String.class, "rawString");
        itemType = new io.objectbox.Property<>(__INSTANCE, 7, 12, Integer.TYPE, "itemType");
        onlineNick = new io.objectbox.Property<>(__INSTANCE, 8, 13, String.class, "onlineNick");
        // updateTime is declared as int, which is why the cursor casts it to long when writing.
        updateTime = new io.objectbox.Property<>(__INSTANCE, 9, 11, Integer.TYPE, "updateTime");
        // This property has a trailing flag and no db name. It is the column that the lastMessage
        // relation below is built on, and the cursor fills it from the ToOne's target id.
        lastMessageId = new io.objectbox.Property<>(__INSTANCE, 10, 10, Long.TYPE, "lastMessageId", true);
        // Array order must match the ordinals 0 to 10 given above.
        __ALL_PROPERTIES = new io.objectbox.Property[]{id, versionId, conversationKey, conversationSortKey, conversationType, unread, rawString, itemType, onlineNick, updateTime, lastMessageId};
        __ID_PROPERTY = id;
        __ID_GETTER = new ConversationEntityIdGetter();

        // Links to MessageEntity through the lastMessageId property, so the link is stored in that
        // column; the getter hands the library the entity's ToOne field.
        lastMessage = new RelationInfo<ConversationEntity, MessageEntity>(__INSTANCE, MessageEntity_.__INSTANCE, lastMessageId, new ToOneGetter<ConversationEntity, MessageEntity>() {
            @Override
            public ToOne<MessageEntity> getToOne(ConversationEntity conversationEntity) {
                return conversationEntity.lastMessage;
            }
        });
        // Built without any property of this entity, so these links are not a column of
        // ConversationEntity. The getter exposes the messages list that the cursor applies after
        // each put.
        messages = new RelationInfo<ConversationEntity, MessageEntity>(__INSTANCE, MessageEntity_.__INSTANCE, new ToManyGetter<ConversationEntity, MessageEntity>() {
            @Override
            public List<MessageEntity> getToMany(ConversationEntity conversationEntity) {
                return conversationEntity.messages;
            }
        }, 2);
    }

    @Override
    public java.lang.Class<ConversationEntity> getEntityClass() {
        return __ENTITY_CLASS;
    }


    @Override
    public String getEntityName() {
        return "ConversationEntity";
    }


    /**
     * Must equal __ENTITY_ID.
     */
    @Override
    public int getEntityId() {
        return 3;
    }


    @Override
    public IdGetter<ConversationEntity> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<ConversationEntity> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public io.objectbox.Property<ConversationEntity> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public io.objectbox.Property<ConversationEntity>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }


    @Override
    public String getDbName() {
        return "ConversationEntity";
    }

}
