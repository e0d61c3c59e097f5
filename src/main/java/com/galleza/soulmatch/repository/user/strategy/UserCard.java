/*
 * Mutable model of one card, filled from JSON, where SerializedName maps most fields to snake_case
 * keys. For example, cardId reads "id", isLike reads "like_status" and position reads "pos". The
 * full constructor rejects null for voiceUrl, coverUrl, captionText, backgroundUrl and cv, and the
 * string setters repeat that check. The three tag fields are final and unchecked. Defaults come
 * only from the mask constructor, which the no-argument constructor calls with every bit set.
 */
package com.galleza.soulmatch.repository.user.strategy;

import com.google.gson.annotations.SerializedName;
import com.quavatro.cyvozo.base.utils.ProguardKeep;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Every field except the three tags is public and non-final. Writing one directly bypasses the
 * setter null checks, so non-null strings hold only for writes that go through the constructor or
 * setters.
 */
public final class UserCard implements ProguardKeep {
    @SerializedName("background_id")
    public int backgroundId;
    @SerializedName("background_type")
    public int backgroundType;
    @SerializedName("background_url")
    public String backgroundUrl;
    @SerializedName("caption_text")
    public String captionText;
    /**
     * The JSON key "id" fills cardId, not uid. uid is a separate field read under its own name.
     */
    @SerializedName("id")
    public int cardId;
    @SerializedName("cover_url")
    public String coverUrl;
    /**
     * With no SerializedName, Gson uses the field name as the key. The same holds for duration,
     * status and uid.
     */
    public String cv;
    @SerializedName("drama_id")
    public int dramaId;
    public float duration;
    /**
     * Read from is_recommend and held as an int. Its accessor is isRecommend() and its setter
     * setRecommend, not the get/set names the other fields use.
     */
    @SerializedName("is_recommend")
    public int isRecommend;
    /**
     * Named isLike but read from like_status and held as an int, not a boolean. Its setter is
     * setLike.
     */
    @SerializedName("like_status")
    public int isLike;
    @SerializedName("pos")
    public int position;
    public int status;
    @SerializedName("tab_id")
    public int tabId;
    /**
     * The three tag fields are final, skip the null check, and default to null rather than
     * "", so readers must allow null.
     */
    @SerializedName("tag_color_end")
    public final String tagEndColor;
    @SerializedName("tag_color_start")
    public final String tagStartColor;
    @SerializedName("tag_title")
    public final String tagTitle;
    public int uid;
    @SerializedName("voice_url")
    public String voiceUrl;

    public UserCard() {
        // 524287 is 2^19 − 1, setting all nineteen low bits, so each of the nineteen arguments
        // takes its default. Numbers become 0 or 0.0f, the five checked strings become "", and the
        // three tag strings become null.
        this(0, 0, 0, 0, 0, 0, null, 0.0f, 0, null, null, 0, 0, null, null, null, null, 0, null, 524287, null);
    }

    /**
     * The parameter order differs from the field declaration order, so positional callers must
     * follow this list, with cardId first and cv last. All five string checks run before any field
     * is assigned, so a null among them throws before anything is stored.
     */
    public UserCard(int cardId, int tabId, int uid, int position, int status, int isLike, String voiceUrl, float duration, int dramaId, String coverUrl, String captionText, int backgroundId, int backgroundType, String backgroundUrl, String tagTitle, String tagStartColor, String tagEndColor, int isRecommend, String cv) {
        Intrinsics.checkParameterIsNotNull(voiceUrl, "voiceUrl");
        Intrinsics.checkParameterIsNotNull(coverUrl, "coverUrl");
        Intrinsics.checkParameterIsNotNull(captionText, "captionText");
        Intrinsics.checkParameterIsNotNull(backgroundUrl, "backgroundUrl");
        Intrinsics.checkParameterIsNotNull(cv, "cv");
        this.cardId = cardId;
        this.tabId = tabId;
        this.uid = uid;
        this.position = position;
        this.status = status;
        this.isLike = isLike;
        this.voiceUrl = voiceUrl;
        this.duration = duration;
        this.dramaId = dramaId;
        this.coverUrl = coverUrl;
        this.captionText = captionText;
        this.backgroundId = backgroundId;
        this.backgroundType = backgroundType;
        this.backgroundUrl = backgroundUrl;
        this.tagTitle = tagTitle;
        this.tagStartColor = tagStartColor;
        this.tagEndColor = tagEndColor;
        this.isRecommend = isRecommend;
        this.cv = cv;
    }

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

    public final int getUid() {
        return this.uid;
    }

    public final String getVoiceUrl() {
        return this.voiceUrl;
    }

    /**
     * Returns the like_status value as an int despite the "is" prefix. Callers must compare it to
     * a number, not treat it as a boolean.
     */
    public final int isLike() {
        return this.isLike;
    }

    public final int isRecommend() {
        return this.isRecommend;
    }

    public final void setBackgroundId(int backgroundId) {
        this.backgroundId = backgroundId;
    }

    public final void setBackgroundType(int backgroundType) {
        this.backgroundType = backgroundType;
    }

    /**
     * String setters pass the value through the same null check as the constructor,
     * labelled "<set-?>"; int setters do not.
     */
    public final void setBackgroundUrl(String backgroundUrl) {
        Intrinsics.checkParameterIsNotNull(backgroundUrl, "<set-?>");
        this.backgroundUrl = backgroundUrl;
    }

    public final void setCaptionText(String captionText) {
        Intrinsics.checkParameterIsNotNull(captionText, "<set-?>");
        this.captionText = captionText;
    }

    public final void setCardId(int cardId) {
        this.cardId = cardId;
    }

    public final void setCoverUrl(String coverUrl) {
        Intrinsics.checkParameterIsNotNull(coverUrl, "<set-?>");
        this.coverUrl = coverUrl;
    }

    public final void setCv(String cv) {
        Intrinsics.checkParameterIsNotNull(cv, "<set-?>");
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

    public final void setUid(int uid) {
        this.uid = uid;
    }

    public final void setVoiceUrl(String voiceUrl) {
        Intrinsics.checkParameterIsNotNull(voiceUrl, "<set-?>");
        this.voiceUrl = voiceUrl;
    }

    // Bits of defaultMask select which arguments fall back to their defaults.
    public UserCard(int cardId, int tabId, int uid, int position, int status, int isLike, String voiceUrl, float duration, int dramaId, String coverUrl, String captionText, int backgroundId, int backgroundType, String backgroundUrl, String tagTitle, String tagStartColor, String tagEndColor, int isRecommend, String cv, int defaultMask, DefaultConstructorMarker marker) {
        // Bit positions follow parameter order, from bit 1 for cardId up to bit 262144 for cv. For
        // example, mask 64 | 512 = 576 defaults only voiceUrl and coverUrl to "" and passes the
        // other seventeen arguments through.
        this((defaultMask & 1) != 0 ? 0 : cardId, (defaultMask & 2) != 0 ? 0 : tabId, (defaultMask & 4) != 0 ? 0 : uid, (defaultMask & 8) != 0 ? 0 : position, (defaultMask & 16) != 0 ? 0 : status, (defaultMask & 32) != 0 ? 0 : isLike, (defaultMask & 64) != 0 ? "" : voiceUrl, (defaultMask & 128) != 0 ? 0.0f : duration, (defaultMask & 256) != 0 ? 0 : dramaId, (defaultMask & 512) != 0 ? "" : coverUrl, (defaultMask & 1024) != 0 ? "" : captionText, (defaultMask & 2048) != 0 ? 0 : backgroundId, (defaultMask & 4096) != 0 ? 0 : backgroundType, (defaultMask & 8192) != 0 ? "" : backgroundUrl, (defaultMask & 16384) != 0 ? null : tagTitle, (defaultMask & 32768) != 0 ? null : tagStartColor, (defaultMask & 65536) != 0 ? null : tagEndColor, (defaultMask & 131072) != 0 ? 0 : isRecommend, (defaultMask & 262144) != 0 ? "" : cv);
    }
}
