/*
 * Describes SearchEntity to ObjectBox: entity id 4, three properties, the id getter and the cursor
 * factory. The static block builds __INSTANCE first, since each Property takes it as owner, then
 * the property array, the id property and the id getter. SearchEntityCursor takes its column
 * numbers from the property ids set here.
 */
package com.cynorex.message.entity;

import io.objectbox.EntityInfo;
import io.objectbox.annotation.apihint.Internal;

import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class SearchEntity_ implements EntityInfo<SearchEntity> {
    public static final String __DB_NAME = "SearchEntity";
    public static final int __ENTITY_ID = 4;
    public static final String __ENTITY_NAME = "SearchEntity";
    public static final SearchEntity_ __INSTANCE;
    public static final Class<SearchEntity> __ENTITY_CLASS = SearchEntity.class;
    public static final io.objectbox.Property<SearchEntity>[] __ALL_PROPERTIES;

    public static final CursorFactory<SearchEntity> __CURSOR_FACTORY = new SearchEntityCursor.SearchEntityCursorFactory();


    @Internal
    public static final class SearchEntityIdGetter implements IdGetter<SearchEntity> {

        /**
         * Reads the id through getEntityId, the same value the cursor stores with setEntityId
         * after a put.
         */
        @Override
        public long getId(SearchEntity searchEntity) {

            return searchEntity.getEntityId();
        }

    }

    @Internal
    public static final SearchEntityIdGetter __ID_GETTER;
    public static final io.objectbox.Property<SearchEntity> id;
    public static final io.objectbox.Property<SearchEntity> messageId;
    public static final io.objectbox.Property<SearchEntity> content;
    public static final io.objectbox.Property<SearchEntity> __ID_PROPERTY;

    static {
        __INSTANCE = new SearchEntity_();

        // Ordinals 0 to 2 map to property ids 1 to 3; the true flag and db name mark id as the id
        // property.
        id = new io.objectbox.Property<>(__INSTANCE, 0, 1, Long.TYPE, "id", true, "id");
        // Property id 2 becomes SearchEntityCursor.messageIdColumn, and content's id 3 below
        // becomes contentColumn.
        messageId = new io.objectbox.Property<>(__INSTANCE, 1, 2, Long.TYPE, "messageId");

        content = new io.objectbox.Property<>(__INSTANCE, 2, 3, String.class, "content");

        // Array order must follow the ordinals 0 to 2.
        __ALL_PROPERTIES = new io.objectbox.Property[]{id, messageId, content};
        __ID_PROPERTY = id;
        __ID_GETTER = new SearchEntityIdGetter();
    }

    @Override
    public io.objectbox.Property<SearchEntity>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public java.lang.Class<SearchEntity> getEntityClass() {
        return __ENTITY_CLASS;
    }


    @Override
    public String getEntityName() {
        return "SearchEntity";
    }


    /**
     * Must equal __ENTITY_ID.
     */
    @Override
    public int getEntityId() {
        return 4;
    }


    @Override
    public io.objectbox.Property<SearchEntity> getIdProperty() {
        return __ID_PROPERTY;
    }


    @Override
    public CursorFactory<SearchEntity> getCursorFactory() {
        return __CURSOR_FACTORY;
    }


    @Override
    public String getDbName() {
        return "SearchEntity";
    }


    @Override
    public IdGetter<SearchEntity> getIdGetter() {
        return __ID_GETTER;
    }
}
