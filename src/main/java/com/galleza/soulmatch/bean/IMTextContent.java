/*
 * Holds the text part of a chat message: a content string, a highlightContent string with a list
 * of HighlightBean entries, a url, and a leading list of strings. content, highlightContent and
 * leading are fixed at construction, while highlights and url can be replaced through null-checked
 * setters. IMMessageContent builds its default text part through the masked constructor with mask
 * 31.
 */
package com.galleza.soulmatch.bean;

import com.galleza.soulmatch.util.HighlightBean;
import com.google.gson.annotations.SerializedName;
import com.quavatro.cyvozo.base.utils.ProguardKeep;

import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;

public final class IMTextContent implements ProguardKeep {
    public final String content;
    @SerializedName("highlight_content")
    public final String highlightContent;
    public List<HighlightBean> highlights;
    public String url;
    public final List<String> leading;

    /**
     * Rejects any null argument, which lets IMMessageContent.isEmpty call isBlank on content
     * directly.
     */
    public IMTextContent(String content, String highlightContent, List<HighlightBean> highlights, String url, List<String> leading) {
        Intrinsics.checkParameterIsNotNull(content, "content");
        Intrinsics.checkParameterIsNotNull(highlightContent, "highlightContent");
        Intrinsics.checkParameterIsNotNull(highlights, "highlights");
        Intrinsics.checkParameterIsNotNull(url, "url");
        Intrinsics.checkParameterIsNotNull(leading, "leading");
        this.content = content;
        this.highlightContent = highlightContent;
        this.highlights = highlights;
        this.url = url;
        this.leading = leading;
    }

    public final String getContent() {
        return this.content;
    }

    public final String getHighlightContent() {
        return this.highlightContent;
    }

    public final List<HighlightBean> getHighlights() {
        return this.highlights;
    }

    public final String getUrl() {
        return this.url;
    }

    public final List<String> getLeading() {
        return this.leading;
    }

    public final void setHighlights(List<HighlightBean> highlights) {
        Intrinsics.checkParameterIsNotNull(highlights, "<set-?>");
        this.highlights = highlights;
    }

    public final void setUrl(String url) {
        Intrinsics.checkParameterIsNotNull(url, "<set-?>");
        this.url = url;
    }

    // Substitutes a default value for every argument whose bit is set in mask.
    public IMTextContent(String content, String highlightContent, List highlights, String url, List leading, int mask, DefaultConstructorMarker marker) {
        // Mask 31 replaces every argument. Mask 5 (bits 1 and 4) would default only content and
        // highlights, and keep the given highlightContent, url and leading.
        this((mask & 1) != 0 ? "" : content, (mask & 2) != 0 ? "" : highlightContent, (mask & 4) != 0 ? CollectionsKt.emptyList() : highlights, (mask & 8) != 0 ? "" : url, (mask & 16) != 0 ? CollectionsKt.emptyList() : leading);
    }

    public IMTextContent() {
        this((String) null, (String) null, (List) null, (String) null, (List) null, 31, (DefaultConstructorMarker) null);
    }
}
