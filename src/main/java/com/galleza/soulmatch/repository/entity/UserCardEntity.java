/*
 * ObjectBox entity for a user card, extending FeedItem with mutable card, tag, media and
 * background fields. Each field has a getter and a setter. String fields start as empty strings,
 * so a new card holds no null strings until a setter passes one. providerUnique combines uid and
 * cardId, and equals compares only a chosen subset of the fields.
 */
package com.galleza.soulmatch.repository.entity;

import app.model.schema.FeedItem;

import io.objectbox.annotation.Entity;

import kotlin.jvm.internal.Intrinsics;

@Entity
public final class UserCardEntity extends FeedItem {
    public int backgroundId;
    public int backgroundType;
    public int cardId;
    public int dramaId;
    public float duration;

    /**
     * isLike and isRecommend are ints, not booleans, and the cursor stores them as ints.
     */
    public int isLike;

    public int isRecommend;
    public int position;
    public int status;
    public int tabId;
    /**
     * An empty default still gets written by the cursor, which skips only null strings.
     */
    public String tagTitle = "";

    public String tagStartColor = "";

    public String tagEndColor = "";

    public String voiceUrl = "";

    public String coverUrl = "";

    public String captionText = "";

    public String backgroundUrl = "";

    public String cv = "";

    public final int getBackgroundId() {
        return this.backgroundId;
    }

    public final int getBackgroundType() {
        return this.backgroundType;
    }

    public final String getBackgroundUrl() {
        return this.backgroundUrl;
    }

    public final String getCaptionText() {
        return this.captionText;
    }

    public final int getCardId() {
        return this.cardId;
    }

    public final String getCoverUrl() {
        return this.coverUrl;
    }

    public final String getCv() {
        return this.cv;
    }

    public final int getDramaId() {
        return this.dramaId;
    }

    public final float getDuration() {
        return this.duration;
    }

    public final int getPosition() {
        return this.position;
    }

    public final int getStatus() {
        return this.status;
    }

    public final int getTabId() {
        return this.tabId;
    }

    public final String getTagEndColor() {
        return this.tagEndColor;
    }

    public final String getTagStartColor() {
        return this.tagStartColor;
    }

    public final String getTagTitle() {
        return this.tagTitle;
    }

    public final String getVoiceUrl() {
        return this.voiceUrl;
    }

    public final int isLike() {
        return this.isLike;
    }

    public final int isRecommend() {
        return this.isRecommend;
    }

    @Override
    public String providerUnique() {
        // The result is uid, a colon, then cardId; uid 42 with cardId 7 gives "42:7".
        return getUid() + ":" + this.cardId;
    }

    public final void setBackgroundId(int backgroundId) {
        this.backgroundId = backgroundId;
    }

    public final void setBackgroundType(int backgroundType) {
        this.backgroundType = backgroundType;
    }

    public final void setBackgroundUrl(String backgroundUrl) {
        this.backgroundUrl = backgroundUrl;
    }

    public final void setCaptionText(String captionText) {
        this.captionText = captionText;
    }

    public final void setCardId(int cardId) {
        this.cardId = cardId;
    }

    public final void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public final void setCv(String cv) {
        this.cv = cv;
    }

    public final void setDramaId(int dramaId) {
        this.dramaId = dramaId;
    }

    public final void setDuration(float duration) {
        this.duration = duration;
    }

    public final void setLike(int isLike) {
        this.isLike = isLike;
    }

    public final void setPosition(int position) {
        this.position = position;
    }

    public final void setRecommend(int isRecommend) {
        this.isRecommend = isRecommend;
    }

    public final void setStatus(int status) {
        this.status = status;
    }

    public final void setTabId(int tabId) {
        this.tabId = tabId;
    }

    public final void setTagEndColor(String tagEndColor) {
        this.tagEndColor = tagEndColor;
    }

    public final void setTagStartColor(String tagStartColor) {
        this.tagStartColor = tagStartColor;
    }

    public final void setTagTitle(String tagTitle) {
        this.tagTitle = tagTitle;
    }

    public final void setVoiceUrl(String voiceUrl) {
        this.voiceUrl = voiceUrl;
    }

    @Override
    public int hashCode() {
        // The hash is (super.hashCode() * 31 + uid) * 31 + cardId; super 1, uid 2 and cardId 3
        // give 33 * 31 + 3 = 1026.
        return this.cardId + ((getUid() + (super.hashCode() * 31)) * 31);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof UserCardEntity)) {
            return false;
        }
        if (super.equals(obj)) {
            UserCardEntity userCardEntity = (UserCardEntity) obj;
            // Only cardId, isLike, status, position, the three tag strings and isRecommend are
            // compared beyond super.equals; URLs, duration, tabId, dramaId and the background
            // fields don't affect equality. Intrinsics.areEqual treats two nulls as equal.
            if (userCardEntity.cardId == this.cardId && userCardEntity.isLike == this.isLike && userCardEntity.status == this.status && userCardEntity.position == this.position && Intrinsics.areEqual(userCardEntity.tagTitle, this.tagTitle) && Intrinsics.areEqual(userCardEntity.tagStartColor, this.tagStartColor) && Intrinsics.areEqual(userCardEntity.tagEndColor, this.tagEndColor) && userCardEntity.isRecommend == this.isRecommend) {
                return true;
            }
        }
        return false;
    }
}
