/*
 * Holds the text of a group chat message with its highlight list; the text is fixed after
 * construction, while the highlights can be swapped through setHighlights.
 */
package com.galleza.soulmatch.bean;

import com.galleza.soulmatch.util.HighlightBean;
import com.quavatro.cyvozo.base.utils.ProguardKeep;

import java.util.List;

/**
 * 群聊文本内容
 */
public final class GroupChatTextContent implements ProguardKeep {

    public final String content;
    public List<HighlightBean> highlights;

    public GroupChatTextContent(String content, List<HighlightBean> highlights) {
        super();
        this.content = content;
        this.highlights = highlights;
    }

    /**
     * Starts with empty text and Kotlin's read-only empty list, so set a new list rather than
     * adding to this one.
     */
    public GroupChatTextContent() {
        this("", kotlin.collections.CollectionsKt.emptyList());
    }

    public final String getContent() {
        return content;
    }

    public final List<HighlightBean> getHighlights() {
        return highlights;
    }

    public final void setHighlights(List<HighlightBean> highlights) {
        this.highlights = highlights;
    }
}
