/*
 * Holds a group chat tip's text and highlight list; both can be replaced through setters, which
 * store the argument as given, with no null checks.
 */
package com.galleza.soulmatch.bean;

import com.galleza.soulmatch.util.HighlightBean;
import com.quavatro.cyvozo.base.utils.ProguardKeep;

import java.util.List;

/**
 * 群聊tips内容
 */
public final class GroupChatTipsContent implements ProguardKeep {

    public String content;
    public List<HighlightBean> highlights;

    public GroupChatTipsContent(String content, List<HighlightBean> highlights) {
        super();
        this.content = content;
        this.highlights = highlights;
    }

    /**
     * Defaults to empty text and Kotlin's read-only empty list; assign a new list through
     * setHighlights rather than adding to the default.
     */
    public GroupChatTipsContent() {
        this("", kotlin.collections.CollectionsKt.emptyList());
    }

    public final String getContent() {
        return content;
    }

    public final List<HighlightBean> getHighlights() {
        return highlights;
    }

    public final void setContent(String content) {
        this.content = content;
    }

    public final void setHighlights(List<HighlightBean> highlights) {
        this.highlights = highlights;
    }
}
