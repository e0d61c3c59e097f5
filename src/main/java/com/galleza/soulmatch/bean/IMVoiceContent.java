/*
 * Holds the voice part of a chat message: a local path, a duration and a remote url, where only
 * url can be replaced later. IMMessageContent.isEmpty treats the part as present when either path
 * is non-blank.
 */
package com.galleza.soulmatch.bean;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class IMVoiceContent implements ProguardKeep {
    public final int duration;
    public final String localUrl;
    public String url;

    public IMVoiceContent() {
        // Mask 7 sets all three bits, giving localUrl "", duration 0 and url "", which isEmpty
        // reports as empty for VOICE.
        this((String) null, 0, (String) null, 7, (DefaultConstructorMarker) null);
    }

    public IMVoiceContent(String localUrl, int duration, String url) {
        Intrinsics.checkParameterIsNotNull(localUrl, "localUrl");
        Intrinsics.checkParameterIsNotNull(url, "url");
        this.localUrl = localUrl;
        this.duration = duration;
        this.url = url;
    }

    public final int getDuration() {
        return this.duration;
    }

    public final String getLocalUrl() {
        return this.localUrl;
    }

    public final String getUrl() {
        return this.url;
    }

    public final void setUrl(String url) {
        Intrinsics.checkParameterIsNotNull(url, "<set-?>");
        this.url = url;
    }

    // Substitutes a default value for every argument whose bit is set in mask.
    public IMVoiceContent(String localUrl, int duration, String url, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? "" : localUrl, (mask & 2) != 0 ? 0 : duration, (mask & 4) != 0 ? "" : url);
    }
}
