/*
 * Maps a stored user card entity to the VoiceCardBean model by reading seventeen values from its
 * getters and passing them to the bean constructor, with no null checks or conversions.
 */
package app.voice.util;

import com.galleza.soulmatch.bean.VoiceCardBean;
import com.galleza.soulmatch.repository.entity.UserCardEntity;

public final class UserCardMapperKt {
    public static final VoiceCardBean toModel(UserCardEntity userCardEntity) {
        int cardId = userCardEntity.getCardId();
        int tabId = userCardEntity.getTabId();
        int uid = userCardEntity.getUid();
        String voiceUrl = userCardEntity.getVoiceUrl();
        String backgroundUrl = userCardEntity.getBackgroundUrl();
        String coverUrl = userCardEntity.getCoverUrl();
        String captionText = userCardEntity.getCaptionText();
        // Arguments are positional, and neighbours share a type (the three int ids, the three URL
        // strings), so a swapped pair would still compile.
        return new VoiceCardBean(cardId, tabId, uid, voiceUrl, backgroundUrl, coverUrl, captionText, userCardEntity.getBackgroundType(), userCardEntity.isLike(), userCardEntity.getStatus(), userCardEntity.getPosition(), userCardEntity.getDramaId(), userCardEntity.getBackgroundId(), userCardEntity.getTagTitle(), userCardEntity.getTagStartColor(), userCardEntity.getTagEndColor(), userCardEntity.isRecommend());
    }
}
