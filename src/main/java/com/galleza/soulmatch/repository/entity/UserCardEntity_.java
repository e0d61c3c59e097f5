/*
 * Describes the UserCardEntity type to the ObjectBox library. Each static Property records one
 * field's ordinal, property id, Java type and name. The instance methods hand those constants, the
 * id getter and the cursor factory to the library. Everything is static and built once at class
 * load in declaration order. The single instance must therefore exist before the properties that
 * point to it, and the property array must come after the properties it lists.
 */
package com.galleza.soulmatch.repository.entity;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class UserCardEntity_ implements EntityInfo<UserCardEntity> {

    /**
     * Stored name of the entity; getDbName returns the same text as a literal, so a rename must
     * change both.
     */
    public static final String __DB_NAME = "UserCardEntity";
    /**
     * Entity id in the model; getEntityId returns this value as a separate literal, so the two
     * must change together.
     */
    public static final int __ENTITY_ID = 8;
    public static final String __ENTITY_NAME = "UserCardEntity";
    public static final Class<UserCardEntity> __ENTITY_CLASS = UserCardEntity.class;
    /**
     * Created before any Property below because static fields initialize in textual order; placed
     * lower, every Property would receive a null owner.
     */
    public static final UserCardEntity_ __INSTANCE = new UserCardEntity_();

    /**
     * Arguments are owner, ordinal, property id, Java type, name, an id flag and the stored name;
     * ordinal 0 and property id 1, and the true flag marks this as the key field.
     */
    public static final Property<UserCardEntity> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");
    /**
     * Every later property follows the pattern property id = ordinal + 1, e.g. unique has ordinal
     * 1 and id 2, cv ordinal 21 and id 22.
     */
    public static final Property<UserCardEntity> unique = new Property<>(__INSTANCE, 1, 2, String.class, "unique");
    public static final Property<UserCardEntity> uid = new Property<>(__INSTANCE, 2, 3, int.class, "uid");
    public static final Property<UserCardEntity> timestamp = new Property<>(__INSTANCE, 3, 4, long.class, "timestamp");
    public static final Property<UserCardEntity> position = new Property<>(__INSTANCE, 4, 5, int.class, "position");
    public static final Property<UserCardEntity> status = new Property<>(__INSTANCE, 5, 6, int.class, "status");
    public static final Property<UserCardEntity> isLike = new Property<>(__INSTANCE, 6, 7, int.class, "isLike");
    public static final Property<UserCardEntity> tagTitle = new Property<>(__INSTANCE, 7, 8, String.class, "tagTitle");
    public static final Property<UserCardEntity> tagStartColor = new Property<>(__INSTANCE, 8, 9, String.class, "tagStartColor");
    public static final Property<UserCardEntity> tagEndColor = new Property<>(__INSTANCE, 9, 10, String.class, "tagEndColor");
    public static final Property<UserCardEntity> cardId = new Property<>(__INSTANCE, 10, 11, int.class, "cardId");
    public static final Property<UserCardEntity> tabId = new Property<>(__INSTANCE, 11, 12, int.class, "tabId");
    public static final Property<UserCardEntity> voiceUrl = new Property<>(__INSTANCE, 12, 13, String.class, "voiceUrl");
    /**
     * duration is the only float field of this entity.
     */
    public static final Property<UserCardEntity> duration = new Property<>(__INSTANCE, 13, 14, float.class, "duration");
    public static final Property<UserCardEntity> dramaId = new Property<>(__INSTANCE, 14, 15, int.class, "dramaId");
    public static final Property<UserCardEntity> coverUrl = new Property<>(__INSTANCE, 15, 16, String.class, "coverUrl");
    public static final Property<UserCardEntity> captionText = new Property<>(__INSTANCE, 16, 17, String.class, "captionText");
    public static final Property<UserCardEntity> backgroundId = new Property<>(__INSTANCE, 17, 18, int.class, "backgroundId");
    public static final Property<UserCardEntity> backgroundType = new Property<>(__INSTANCE, 18, 19, int.class, "backgroundType");
    public static final Property<UserCardEntity> backgroundUrl = new Property<>(__INSTANCE, 19, 20, String.class, "backgroundUrl");
    public static final Property<UserCardEntity> isRecommend = new Property<>(__INSTANCE, 20, 21, int.class, "isRecommend");
    public static final Property<UserCardEntity> cv = new Property<>(__INSTANCE, 21, 22, String.class, "cv");
    /**
     * Listed in ordinal order, so index i holds the property with ordinal i; it must stay after
     * the fields it lists, or it would hold nulls at class load.
     */
    @SuppressWarnings("unchecked")
    public static final Property<UserCardEntity>[] __ALL_PROPERTIES = new Property[]{
        id,
        unique,
        uid,
        timestamp,
        position,
        status,
        isLike,
        tagTitle,
        tagStartColor,
        tagEndColor,
        cardId,
        tabId,
        voiceUrl,
        duration,
        dramaId,
        coverUrl,
        captionText,
        backgroundId,
        backgroundType,
        backgroundUrl,
        isRecommend,
        cv
    };
    /**
     * Points at id, the only property built with the key flag.
     */
    public static final Property<UserCardEntity> __ID_PROPERTY = id;
    /**
     * Built once and returned by getCursorFactory; the factory type is nested in
     * UserCardEntityCursor.
     */
    public static final CursorFactory<UserCardEntity> __CURSOR_FACTORY = new UserCardEntityCursor.UserCardEntityCursorFactory();

    @Override
    public Property<UserCardEntity>[] getAllProperties() {
        // Returns the shared static array itself, not a copy, so a write into it is seen by every
        // caller.
        return __ALL_PROPERTIES;
    }

    @Internal
    public static final class UserCardEntityIdGetter implements IdGetter<UserCardEntity> {
        @Override
        public long getId(UserCardEntity object) {
            // Reads the key straight from the object; a null argument throws NullPointerException.
            return object.getId();
        }
    }

    @Internal
    public static final UserCardEntityIdGetter __ID_GETTER = new UserCardEntityIdGetter();

    @Override
    public Class<UserCardEntity> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        // Returns a literal equal to __ENTITY_NAME rather than the constant.
        return "UserCardEntity";
    }

    @Override
    public IdGetter<UserCardEntity> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<UserCardEntity> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public Property<UserCardEntity> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public int getEntityId() {
        // Literal copy of __ENTITY_ID.
        return 8;
    }

    @Override
    public String getDbName() {
        // Literal copy of __DB_NAME.
        return "UserCardEntity";
    }
}
