/*
 * Holds an IM announcement's title and body text, both fixed at construction; the no-arg
 * constructor sets both to empty strings.
 */
package com.galleza.soulmatch.bean;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

public final class IMAnnounceContent implements ProguardKeep {
    public final String title;
    public final String content;

    public IMAnnounceContent(String title, String content) {
        this.title = title;
        this.content = content;
    }

    public IMAnnounceContent() {
        this("", "");
    }

    public final String getTitle() {
        return title;
    }

    public final String getContent() {
        return content;
    }
}
