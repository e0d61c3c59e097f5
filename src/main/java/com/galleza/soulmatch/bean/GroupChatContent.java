/*
 * Groups the payloads a group chat message can carry (text, image, tips, announcement, gift and
 * red packet) plus a list of RefsData, each under its own JSON key. The no-arg constructor fills
 * each slot with a default instance. A payload the message does not use therefore reads as empty
 * values rather than null, unless null is stored. The announcement and gift payloads are fixed
 * once constructed; the others have setters.
 */
package com.galleza.soulmatch.bean;

import com.google.gson.annotations.SerializedName;
import com.quavatro.cyvozo.base.utils.ProguardKeep;

import java.util.List;

/**
 * 群聊内容
 */
public class GroupChatContent implements ProguardKeep {

    @SerializedName("text_content")
    public GroupChatTextContent textContent;
    @SerializedName("image_content")
    public GroupChatImageContent imageContent;
    @SerializedName("tips_content")
    public GroupChatTipsContent tipsContent;
    @SerializedName("announce_content")
    public final GroupChatAnnounceContent announceContent;
    @SerializedName("gift_content")
    public final GroupChatGiftContent giftContent;
    @SerializedName("redpack_content")
    public GroupChatRedPackContent redPackContent;
    @SerializedName("refs")
    public List<RefsData> refs;

    /**
     * Stores each argument as given, with no null checks; refsData is kept by reference, so later
     * changes to that list show through getRefs.
     */
    public GroupChatContent(GroupChatTextContent textContent,
                            GroupChatImageContent imageContent,
                            GroupChatTipsContent tipsContent,
                            GroupChatAnnounceContent announceContent,
                            GroupChatGiftContent giftContent,
                            GroupChatRedPackContent redPackContent,
                            List<RefsData> refsData) {
        super();
        this.textContent = textContent;
        this.imageContent = imageContent;
        this.tipsContent = tipsContent;
        this.announceContent = announceContent;
        this.giftContent = giftContent;
        this.redPackContent = redPackContent;
        this.refs = refsData;
    }

    /**
     * Gives every payload its class's default, with empty strings, zero or -1 numbers and empty
     * highlight lists, and gives refs an empty list; when Gson builds the object through this
     * constructor, keys absent from the JSON keep these defaults.
     */
    public GroupChatContent() {
        this(new GroupChatTextContent(), new GroupChatImageContent(),
                new GroupChatTipsContent(), new GroupChatAnnounceContent(),
                new GroupChatGiftContent(), new GroupChatRedPackContent(),
                kotlin.collections.CollectionsKt.emptyList());
    }

    public final GroupChatTextContent getTextContent() {
        return textContent;
    }

    public final GroupChatImageContent getImageContent() {
        return imageContent;
    }

    public final GroupChatTipsContent getTipsContent() {
        return tipsContent;
    }

    public final GroupChatAnnounceContent getAnnounceContent() {
        return announceContent;
    }

    public final GroupChatGiftContent getGiftContent() {
        return giftContent;
    }

    public final GroupChatRedPackContent getRedPackContent() {
        return redPackContent;
    }

    public final List<RefsData> getRefs() {
        return refs;
    }

    public final void setTextContent(GroupChatTextContent groupChatTextContent) {
        this.textContent = groupChatTextContent;
    }

    public final void setImageContent(GroupChatImageContent groupChatImageContent) {
        this.imageContent = groupChatImageContent;
    }

    public final void setTipsContent(GroupChatTipsContent groupChatTipsContent) {
        this.tipsContent = groupChatTipsContent;
    }

    public final void setRedPackContent(GroupChatRedPackContent groupChatRedPackContent) {
        this.redPackContent = groupChatRedPackContent;
    }

    /**
     * The default refs is Kotlin's read-only empty list, so replace it here rather than adding to
     * what getRefs returns.
     */
    public final void setRefs(List<RefsData> refs) {
        this.refs = refs;
    }
}
