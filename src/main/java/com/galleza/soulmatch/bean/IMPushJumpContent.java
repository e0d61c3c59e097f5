/*
 * Holds a title, content text, jump text, jump URL and pic string, with each of the three texts
 * paired with its own list of HighlightBean entries. All fields are final and fixed at
 * construction, and Gson maps them from snake_case keys. The no-argument constructor goes through
 * the masked one, so when Gson uses it, fields missing from the JSON keep empty strings and empty
 * lists instead of null.
 */
package com.galleza.soulmatch.bean;

import com.galleza.soulmatch.util.HighlightBean;
import com.google.gson.annotations.SerializedName;
import com.quavatro.cyvozo.base.utils.ProguardKeep;

import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;

public final class IMPushJumpContent implements ProguardKeep {
    @SerializedName("content")
    public final String content;
    /**
     * The constructor takes the highlight lists in the order title, content, jumpText, not in this
     * field order; swapping arguments attaches highlights to the wrong text.
     */
    @SerializedName("content_highlights")
    public final List<HighlightBean> contentHighlights;
    @SerializedName("jump_text")
    public final String jumpText;
    @SerializedName("jump_text_highlights")
    public final List<HighlightBean> jumpTextHighlights;
    @SerializedName("jump_url")
    public final String jumpUrl;
    @SerializedName("pic")
    public final String pic;
    @SerializedName("title")
    public final String title;
    @SerializedName("title_highlights")
    public final List<HighlightBean> titleHighlights;

    /**
     * Throws on any null argument, so every getter returns non-null for an instance built here.
     */
    public IMPushJumpContent(String title, String content, String jumpUrl, String pic, String jumpText, List<HighlightBean> titleHighlights, List<HighlightBean> contentHighlights, List<HighlightBean> jumpTextHighlights) {
        Intrinsics.checkParameterIsNotNull(title, "title");
        Intrinsics.checkParameterIsNotNull(content, "content");
        Intrinsics.checkParameterIsNotNull(jumpUrl, "jumpUrl");
        Intrinsics.checkParameterIsNotNull(pic, "pic");
        Intrinsics.checkParameterIsNotNull(jumpText, "jumpText");
        Intrinsics.checkParameterIsNotNull(titleHighlights, "titleHighlights");
        Intrinsics.checkParameterIsNotNull(contentHighlights, "contentHighlights");
        Intrinsics.checkParameterIsNotNull(jumpTextHighlights, "jumpTextHighlights");
        this.title = title;
        this.content = content;
        this.jumpUrl = jumpUrl;
        this.pic = pic;
        this.jumpText = jumpText;
        this.titleHighlights = titleHighlights;
        this.contentHighlights = contentHighlights;
        this.jumpTextHighlights = jumpTextHighlights;
    }

    public final String getTitle() {
        return this.title;
    }

    public final String getContent() {
        return this.content;
    }

    public final String getJumpText() {
        return this.jumpText;
    }

    public final String getJumpUrl() {
        return this.jumpUrl;
    }

    public final List<HighlightBean> getContentHighlights() {
        return this.contentHighlights;
    }

    public final List<HighlightBean> getTitleHighlights() {
        return this.titleHighlights;
    }

    public final String getPic() {
        return this.pic;
    }

    public final List<HighlightBean> getJumpTextHighlights() {
        return this.jumpTextHighlights;
    }

    // Substitutes a default value for every argument whose bit is set in mask.
    public IMPushJumpContent(String title, String content, String jumpUrl, String pic, String jumpText, List titleHighlights, List contentHighlights, List jumpTextHighlights, int mask, DefaultConstructorMarker marker) {
        // List defaults come from CollectionsKt.emptyList, which is read-only. Adding to a
        // defaulted list throws UnsupportedOperationException.
        this((mask & 1) != 0 ? "" : title, (mask & 2) != 0 ? "" : content, (mask & 4) != 0 ? "" : jumpUrl, (mask & 8) != 0 ? "" : pic, (mask & 16) != 0 ? "" : jumpText, (mask & 32) != 0 ? CollectionsKt.emptyList() : titleHighlights, (mask & 64) != 0 ? CollectionsKt.emptyList() : contentHighlights, (mask & 128) != 0 ? CollectionsKt.emptyList() : jumpTextHighlights);
    }

    public IMPushJumpContent() {
        // 255 sets the eight low bits, one per argument, so every field gets its default.
        this((String) null, (String) null, (String) null, (String) null, (String) null, (List) null, (List) null, (List) null, 255, (DefaultConstructorMarker) null);
    }
}
