/*
 * Maps one UserCard from the network response onto a new UserCardEntity, field by field, so the
 * strategy can save it.
 */
package app.user.friend;

import com.galleza.soulmatch.repository.entity.UserCardEntity;
import com.galleza.soulmatch.repository.user.strategy.UserCard;

import kotlin.jvm.internal.Intrinsics;

public final class UserCardMapper {

    public static final UserCardEntity toEntity(UserCard card) {
        Intrinsics.checkParameterIsNotNull(card, "$this$toEntity");

        UserCardEntity entity = new UserCardEntity();

        // Card id, tab, uid and position come straight from the card; the uid here is the card's
        // own.
        entity.setCardId(card.getCardId());
        entity.setTabId(card.getTabId());
        entity.setUid(card.getUid());
        entity.setPosition(card.getPosition());
        entity.setStatus(card.getStatus());
        entity.setLike(card.isLike());
        entity.setVoiceUrl(card.getVoiceUrl());
        entity.setDuration(card.getDuration());
        entity.setDramaId(card.getDramaId());
        entity.setCoverUrl(card.getCoverUrl());
        entity.setCaptionText(card.getCaptionText());
        entity.setBackgroundId(card.getBackgroundId());
        entity.setBackgroundType(card.getBackgroundType());
        entity.setBackgroundUrl(card.getBackgroundUrl());
        // Tag title and both tag colors fall back to an empty string when null, so the entity
        // never holds null for these three; every other field is copied as it is.
        String value = card.getTagTitle();
        entity.setTagTitle(value != null ? value : "");
        value = card.getTagStartColor();
        entity.setTagStartColor(value != null ? value : "");
        value = card.getTagEndColor();
        entity.setTagEndColor(value != null ? value : "");
        entity.setRecommend(card.isRecommend());
        entity.setCv(card.getCv());
        return entity;
    }


}
