/*
 * Describes an image in a group chat message by a local URL, a remote URL, a width and a height;
 * only url can change after construction, through setUrl.
 */
package com.galleza.soulmatch.bean;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

/**
 * 群聊图片内容
 */
public final class GroupChatImageContent implements ProguardKeep {

    public final String localUrl;
    public String url;
    public final int width;
    public final int height;

    /**
     * The parameter order (localUrl, width, height, url) differs from the field order, so check
     * positions when calling.
     */
    public GroupChatImageContent(String localUrl, int width, int height, String url) {
        super();
        this.localUrl = localUrl;
        this.width = width;
        this.height = height;
        this.url = url;
    }

    public GroupChatImageContent() {
        this("", 0, 0, "");
    }

    public final String getLocalUrl() {
        return localUrl;
    }

    public final String getUrl() {
        return url;
    }

    public final int getWidth() {
        return width;
    }

    public final int getHeight() {
        return height;
    }

    public final void setUrl(String url) {
        this.url = url;
    }
}
