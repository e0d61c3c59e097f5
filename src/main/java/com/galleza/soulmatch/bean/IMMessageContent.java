/*
 * Holds the body of one chat message as typed parts, one per kind of message, plus tips text,
 * highlight and link arrays and a tips image. Each part is built non-null, either by the caller or
 * as a default from the masked constructor. Because of that, isEmpty can read the part that
 * matches a MessageType code without a null check. Gson fills the parts by JSON key, and
 * SerializedName maps the keys that differ from the field names. text_content, giftContent,
 * pushJumpContent and tipsImg are final, while the other parts can be replaced through setters.
 */
package com.galleza.soulmatch.bean;

import com.google.gson.annotations.SerializedName;
import com.quavatro.cyvozo.base.utils.ProguardKeep;

import app.im.convert.IMExtraComment;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public class IMMessageContent implements ProguardKeep {

    public final IMTextContent text_content;

    public IMImageContent image_content;

    @SerializedName("gift_content")
    public final IMGiftContent giftContent;

    /**
     * Filled from the JSON key finan_attr; the default is an IMFinancialContent from its
     * no-argument constructor.
     */
    @SerializedName("finan_attr")
    public IMFinancialContent financial_content;

    public IMVoiceContent audio_content;

    @SerializedName("push_jump_content")
    public final IMPushJumpContent pushJumpContent;

    public String tips;

    /**
     * highlight and links default to empty arrays, and their setters reject null, so readers can
     * loop over them without a null check.
     */
    public String[] highlight;

    public String[] links;

    @SerializedName("tips_img")
    public final String tipsImg;

    @SerializedName("extra_comment")
    public IMExtraComment extraComment;

    /**
     * Each argument goes through Intrinsics.checkParameterIsNotNull, which throws on null. An
     * instance built here therefore starts with no null field. Callers that want defaults go
     * through the masked constructor instead.
     */
    public IMMessageContent(IMTextContent text_content, IMImageContent image_content, IMVoiceContent audio_content, IMGiftContent giftContent, IMExtraComment extraComment, IMFinancialContent financial_content, IMPushJumpContent pushJumpContent, String tips, String[] highlight, String[] links, String tipsImg) {
        Intrinsics.checkParameterIsNotNull(text_content, "text_content");
        Intrinsics.checkParameterIsNotNull(image_content, "image_content");
        Intrinsics.checkParameterIsNotNull(audio_content, "audio_content");
        Intrinsics.checkParameterIsNotNull(giftContent, "giftContent");
        Intrinsics.checkParameterIsNotNull(extraComment, "extraComment");
        Intrinsics.checkParameterIsNotNull(financial_content, "financial_content");
        Intrinsics.checkParameterIsNotNull(pushJumpContent, "pushJumpContent");
        Intrinsics.checkParameterIsNotNull(tips, "tips");
        Intrinsics.checkParameterIsNotNull(highlight, "highlight");
        Intrinsics.checkParameterIsNotNull(links, "links");
        Intrinsics.checkParameterIsNotNull(tipsImg, "tipsImg");
        this.text_content = text_content;
        this.image_content = image_content;
        this.audio_content = audio_content;
        this.giftContent = giftContent;
        this.extraComment = extraComment;
        this.financial_content = financial_content;
        this.pushJumpContent = pushJumpContent;
        this.tips = tips;
        this.highlight = highlight;
        this.links = links;
        this.tipsImg = tipsImg;
    }

    public final IMTextContent getText_content() {
        return this.text_content;
    }

    public final IMImageContent getImage_content() {
        return this.image_content;
    }

    public final IMVoiceContent getAudio_content() {
        return this.audio_content;
    }

    public final IMExtraComment getExtraComment() {
        return this.extraComment;
    }

    public final IMFinancialContent getFinancial_content() {
        return this.financial_content;
    }

    public final IMGiftContent getGiftContent() {
        return this.giftContent;
    }

    public final IMPushJumpContent getPushJumpContent() {
        return this.pushJumpContent;
    }

    public final String getTipsImg() {
        return this.tipsImg;
    }

    public final String[] getLinks() {
        return this.links;
    }

    public final String[] getHighlight() {
        return this.highlight;
    }

    public final String getTips() {
        return this.tips;
    }

    /**
     * Like every setter here, rejects null before replacing the part.
     */
    public final void setExtraComment(IMExtraComment extraComment) {
        Intrinsics.checkParameterIsNotNull(extraComment, "<set-?>");
        this.extraComment = extraComment;
    }

    public final void setAudio_content(IMVoiceContent audio_content) {
        Intrinsics.checkParameterIsNotNull(audio_content, "<set-?>");
        this.audio_content = audio_content;
    }

    public final void setLinks(String[] links) {
        Intrinsics.checkParameterIsNotNull(links, "<set-?>");
        this.links = links;
    }

    public final void setHighlight(String[] highlight) {
        Intrinsics.checkParameterIsNotNull(highlight, "<set-?>");
        this.highlight = highlight;
    }

    public final void setTips(String tips) {
        Intrinsics.checkParameterIsNotNull(tips, "<set-?>");
        this.tips = tips;
    }

    public final void setImage_content(IMImageContent image_content) {
        Intrinsics.checkParameterIsNotNull(image_content, "<set-?>");
        this.image_content = image_content;
    }

    public final void setFinancial_content(IMFinancialContent financial_content) {
        Intrinsics.checkParameterIsNotNull(financial_content, "<set-?>");
        this.financial_content = financial_content;
    }

    /**
     * Reports whether the part for msgType has no usable payload. TEXT and IMAGE test one string
     * for blankness. VOICE is empty only when both its remote and local URLs are blank. GIFT is
     * empty only when its name is blank and its id is zero or below. Any other code, such as LINK
     * (12), falls through to true.
     */
    public final boolean isEmpty(int msgType) {
        if (msgType != MessageType.TEXT.getValue()) {
            if (msgType == MessageType.IMAGE.getValue()) {
                return StringsKt.isBlank(this.image_content.getUrl());
            }
            if (msgType == MessageType.VOICE.getValue()) {
                // For example, url "" with localUrl "/a.amr" returns false here, because one
                // non-blank URL is enough.
                if (!StringsKt.isBlank(this.audio_content.getUrl()) || !StringsKt.isBlank(this.audio_content.getLocalUrl())) {
                    return false;
                }
            } else {
                if (msgType == MessageType.GIFT.getValue()) {
                    // A gift with a blank name but id 5 is not empty; the name and the id must
                    // both be missing.
                    return StringsKt.isBlank(this.giftContent.getGiftName()) && this.giftContent.getGiftId() <= 0;
                }
            }
            // Reached by VOICE with both URLs blank and by every code not handled above.
            return true;
        }
        return StringsKt.isBlank(this.text_content.getContent());
    }

    // Substitutes a default value for every argument whose bit is set in mask.
    public IMMessageContent(IMTextContent text_content, IMImageContent image_content, IMVoiceContent audio_content, IMGiftContent giftContent, IMExtraComment extraComment, IMFinancialContent financial_content, IMPushJumpContent pushJumpContent, String tips, String[] highlight, String[] links, String tipsImg, int mask, DefaultConstructorMarker marker) {
        // Several defaults are built through that type's own masked constructor with all of its
        // bits set, such as 31 for the five IMTextContent fields and 255 for the eight
        // IMPushJumpContent fields.
        this((mask & 1) != 0 ? new IMTextContent(null, null, null, null, null, 31, null) : text_content,
                (mask & 2) != 0 ? new IMImageContent() : image_content,
                (mask & 4) != 0 ? new IMVoiceContent(null, 0, null, 7, null) : audio_content,
                (mask & 8) != 0 ? new IMGiftContent() : giftContent,
                (mask & 16) != 0 ? new IMExtraComment(null, null, 3, null) : extraComment,
                (mask & 32) != 0 ? new IMFinancialContent() : financial_content,
                (mask & 64) != 0 ? new IMPushJumpContent(null, null, null, null, null, null, null, null, 255, null) : pushJumpContent,
                (mask & 128) != 0 ? "" : tips,
                (mask & 256) != 0 ? new String[0] : highlight,
                (mask & 512) != 0 ? new String[0] : links,
                (mask & 1024) != 0 ? "" : tipsImg);
    }

    public IMMessageContent() {
        // 2047 is 2^11 - 1, which sets all eleven bits, so every field takes its default and none
        // of the nulls passed here is stored.
        this(null, null, null, null, null, null, null, null, null, null, null, 2047, null);
    }
}
