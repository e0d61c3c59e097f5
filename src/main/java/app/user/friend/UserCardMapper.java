package app.user.friend;

import com.galleza.soulmatch.repository.entity.UserCardEntity;
import com.galleza.soulmatch.repository.user.strategy.UserCard;

import kotlin.jvm.internal.Intrinsics;

public final class UserCardMapper {

    /**
     * Copies fields one for one, nulls included. The three tag strings alone become "" when null,
     * so the entity never stores null for them.
     */
    public static final UserCardEntity toEntity(UserCard $this$toEntity) {
        Intrinsics.checkParameterIsNotNull($this$toEntity, "$this$toEntity");

        UserCardEntity entity = new UserCardEntity();

        entity.setCardId($this$toEntity.getCardId());
        entity.setTabId($this$toEntity.getTabId());
        entity.setUid($this$toEntity.getUid());
        entity.setPosition($this$toEntity.getPosition());
        entity.setStatus($this$toEntity.getStatus());
        entity.setLike($this$toEntity.isLike());
        entity.setVoiceUrl($this$toEntity.getVoiceUrl());
        entity.setDuration($this$toEntity.getDuration());
        entity.setDramaId($this$toEntity.getDramaId());
        entity.setCoverUrl($this$toEntity.getCoverUrl());
        entity.setCaptionText($this$toEntity.getCaptionText());
        entity.setBackgroundId($this$toEntity.getBackgroundId());
        entity.setBackgroundType($this$toEntity.getBackgroundType());
        entity.setBackgroundUrl($this$toEntity.getBackgroundUrl());
        String value = $this$toEntity.getTagTitle();
        entity.setTagTitle((String) (value != null ? value : ""));
        value = $this$toEntity.getTagStartColor();
        entity.setTagStartColor((String) (value != null ? value : ""));
        value = $this$toEntity.getTagEndColor();
        entity.setTagEndColor((String) (value != null ? value : ""));
        entity.setRecommend($this$toEntity.isRecommend());
        entity.setCv($this$toEntity.getCv());
        return entity;
    }


}
