/*
 * Writes UserCardEntity objects for ObjectBox. Property ids come from UserCardEntity_ at class
 * load. put spreads the 21 stored properties over four native collect calls. Only the last call
 * passes the entity's id, and its return value is stored back on the object. The nested factory
 * creates one cursor per transaction and handle.
 */
package com.galleza.soulmatch.repository.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

public final class UserCardEntityCursor extends Cursor<UserCardEntity> {
    public static final UserCardEntity_.UserCardEntityIdGetter idGetter;
    public static final int backgroundIdId;
    public static final int backgroundTypeId;
    public static final int backgroundUrlId;
    public static final int captionTextId;
    public static final int cardIdId;
    public static final int coverUrlId;
    public static final int cvId;
    public static final int dramaIdId;
    public static final int durationId;
    public static final int isLikeId;
    public static final int isRecommendId;
    public static final int positionId;
    public static final int statusId;
    public static final int tabIdId;
    public static final int tagEndColorId;
    public static final int tagStartColorId;
    public static final int tagTitleId;
    public static final int timestampId;
    public static final int uidId;
    public static final int uniqueId;
    public static final int voiceUrlId;

    public UserCardEntityCursor(Transaction transaction, long cursorHandle, BoxStore boxStore) {
        super(transaction, cursorHandle, UserCardEntity_.__INSTANCE, boxStore);
    }


    @Override
    public final long getId(UserCardEntity userCardEntity) {
        return idGetter.getId(userCardEntity);
    }

    // Properties are collected in several native calls; the last one writes the entity and returns its id
    @Override
    public final long put(UserCardEntity userCardEntity) {
        String unique = userCardEntity.getUnique();
        // Each string gets property id 0 when it is null, so that slot is skipped instead of
        // written.
        int uniquePropertyId = unique != null ? uniqueId : 0;
        String tagTitle = userCardEntity.getTagTitle();
        int tagTitlePropertyId = tagTitle != null ? tagTitleId : 0;
        String tagStartColor = userCardEntity.getTagStartColor();
        int tagStartColorPropertyId = tagStartColor != null ? tagStartColorId : 0;
        String tagEndColor = userCardEntity.getTagEndColor();
        // The first batch carries unique and the three tag strings; it passes 0L as the id, and
        // its return value is ignored.
        Cursor.collect400000(cursor, 0L, 1, uniquePropertyId, unique, tagTitlePropertyId, tagTitle, tagStartColorPropertyId, tagStartColor, tagEndColor != null ? tagEndColorId : 0, tagEndColor);
        String voiceUrl = userCardEntity.getVoiceUrl();
        int voiceUrlPropertyId = voiceUrl != null ? voiceUrlId : 0;
        String coverUrl = userCardEntity.getCoverUrl();
        int coverUrlPropertyId = coverUrl != null ? coverUrlId : 0;
        String captionText = userCardEntity.getCaptionText();
        int captionTextPropertyId = captionText != null ? captionTextId : 0;
        String backgroundUrl = userCardEntity.getBackgroundUrl();
        // The second batch carries the four remaining URL and caption strings.
        Cursor.collect400000(cursor, 0L, 0, voiceUrlPropertyId, voiceUrl, coverUrlPropertyId, coverUrl, captionTextPropertyId, captionText, backgroundUrl != null ? backgroundUrlId : 0, backgroundUrl);
        String cv = userCardEntity.getCv();
        int cvPropertyId = cv != null ? cvId : 0;
        // The third batch carries cv plus timestamp, uid, position, status, isLike, cardId and
        // duration, with duration in the float slot.
        Cursor.collect313311(cursor, 0L, 0, cvPropertyId, cv, 0, null, 0, null, 0, null, timestampId, userCardEntity.getTimestamp(), uidId, userCardEntity.getUid(), positionId, userCardEntity.getPosition(), statusId, userCardEntity.getStatus(), isLikeId, userCardEntity.isLike(), cardIdId, userCardEntity.getCardId(), durationId, userCardEntity.getDuration(), 0, 0.0);
        long id = userCardEntity.getId();
        // Only this final call gets the real id and returns the id used, so it must stay last; it
        // adds tabId, dramaId, backgroundId, backgroundType and isRecommend.
        long newId = Cursor.collect313311(cursor, id, 2, 0, null, 0, null, 0, null, 0, null, tabIdId, userCardEntity.getTabId(), dramaIdId, userCardEntity.getDramaId(), backgroundIdId, userCardEntity.getBackgroundId(), backgroundTypeId, userCardEntity.getBackgroundType(), isRecommendId, userCardEntity.isRecommend(), 0, 0, 0, 0.0f, 0, 0.0);
        userCardEntity.setId(newId);
        return newId;
    }

    @Internal
    public static final class UserCardEntityCursorFactory implements CursorFactory<UserCardEntity> {
        @Override
        public Cursor<UserCardEntity> createCursor(Transaction transaction, long cursorHandle, BoxStore boxStore) {
            return new UserCardEntityCursor(transaction, cursorHandle, boxStore);
        }
    }

    static {
        // Reading these fields forces UserCardEntity_ to initialize first, so the Property
        // constants exist before their ids are copied.
        UserCardEntity_.UserCardEntityIdGetter userCardEntityIdGetter = UserCardEntity_.__ID_GETTER;
        idGetter = userCardEntityIdGetter;
        uniqueId = UserCardEntity_.unique.id;
        uidId = UserCardEntity_.uid.id;
        timestampId = UserCardEntity_.timestamp.id;
        positionId = UserCardEntity_.position.id;
        statusId = UserCardEntity_.status.id;
        isLikeId = UserCardEntity_.isLike.id;
        tagTitleId = UserCardEntity_.tagTitle.id;
        tagStartColorId = UserCardEntity_.tagStartColor.id;
        tagEndColorId = UserCardEntity_.tagEndColor.id;
        cardIdId = UserCardEntity_.cardId.id;
        tabIdId = UserCardEntity_.tabId.id;
        voiceUrlId = UserCardEntity_.voiceUrl.id;
        durationId = UserCardEntity_.duration.id;
        dramaIdId = UserCardEntity_.dramaId.id;
        coverUrlId = UserCardEntity_.coverUrl.id;
        captionTextId = UserCardEntity_.captionText.id;
        backgroundIdId = UserCardEntity_.backgroundId.id;
        backgroundTypeId = UserCardEntity_.backgroundType.id;
        backgroundUrlId = UserCardEntity_.backgroundUrl.id;
        isRecommendId = UserCardEntity_.isRecommend.id;
        cvId = UserCardEntity_.cv.id;
    }
}
