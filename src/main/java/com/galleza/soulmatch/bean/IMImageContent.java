/*
 * Describes an image in an IM message by a local URL, a remote URL, a width and a height; only url
 * can be changed, through setUrl.
 */
package com.galleza.soulmatch.bean;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

public final class IMImageContent implements ProguardKeep {
    public final String localUrl;
    public String url;
    public final int width;
    public final int height;

    /**
     * Arguments go in the order localUrl, width, height, url, not in the field order; the no-arg
     * constructor passes empty strings and zero sizes.
     */
    public IMImageContent(String localUrl, int width, int height, String url) {
        this.localUrl = localUrl;
        this.width = width;
        this.height = height;
        this.url = url;
    }

    public IMImageContent() {
        this("", 0, 0, "");
    }

    public final String getLocalUrl() {
        return this.localUrl;
    }

    public final String getUrl() {
        return this.url;
    }

    public final int getWidth() {
        return this.width;
    }

    public final int getHeight() {
        return this.height;
    }

    public final void setUrl(String url) {
        this.url = url;
    }
}
