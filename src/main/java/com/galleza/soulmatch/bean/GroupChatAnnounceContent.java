/*
 * Holds a group announcement's text and its highlight list; both references are final and have no
 * setters.
 */
package com.galleza.soulmatch.bean;

import com.galleza.soulmatch.util.HighlightBean;
import com.quavatro.cyvozo.base.utils.ProguardKeep;

import java.util.List;

/**
 * 群公告内容
 */
public final class GroupChatAnnounceContent implements ProguardKeep {

    public final String content;
    public final List<HighlightBean> highlights;

    public GroupChatAnnounceContent(String content, List<HighlightBean> highlights) {
        super();
        this.content = content;
        this.highlights = highlights;
    }

    /**
     * Defaults to empty text and Kotlin's shared empty list, so a default instance has no null
     * fields.
     */
    public GroupChatAnnounceContent() {
        this("", kotlin.collections.CollectionsKt.emptyList());
    }

    public final String getContent() {
        return content;
    }

    public final List<HighlightBean> getHighlights() {
        return highlights;
    }
}
