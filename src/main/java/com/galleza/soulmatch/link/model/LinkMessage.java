/*
 * Base for link messages read with Gson, where tp maps to type and err maps to error. Because
 * event is transient, Gson neither reads nor writes it. success is true only when error is 0; in
 * that case error() returns an empty string, and otherwise it returns content.
 */
package com.galleza.soulmatch.link.model;

import com.google.gson.annotations.SerializedName;
import com.quavatro.cyvozo.base.utils.ProguardKeep;

import kotlin.jvm.internal.DefaultConstructorMarker;

public class LinkMessage implements ProguardKeep {
    @SerializedName("tp")
    public final String type;
    @SerializedName("err")
    public final int error;
    public final String content;
    public transient String event;

    public LinkMessage() {
        // Mask 15 sets all four bits, so type, content and event become "" and error becomes 0.
        this(null, 0, null, null, 15, null);
    }

    /** The Kotlin messages name only their type: error 0, content and event "". */
    public LinkMessage(String type) {
        this(type, 0, null, null, 14, null);
    }

    public LinkMessage(String type, int error, String content, String event) {
        this.type = type;
        this.error = error;
        this.content = content;
        this.event = event;
    }

    // Bits set in mask select the default value of the matching argument.
    public LinkMessage(String type, int error, String content, String event, int mask, DefaultConstructorMarker marker) {
        // Bit 0x01 replaces type, 0x02 replaces error, 0x04 replaces content and 0x08 replaces
        // event. For example, mask 14 keeps only the given type.
        this((mask & 0x01) != 0 ? "" : type, (mask & 0x02) != 0 ? 0 : error, (mask & 0x04) != 0 ? "": content, (mask & 0x08) != 0 ? "" : event);
    }

    public final String getContent() {
        return this.content;
    }

    public final int getError() {
        return this.error;
    }

    public final String getEvent() {
        return this.event;
    }

    public final String getType() {
        return this.type;
    }

    public boolean check() {
        return false;
    }

    public final String error() {
        return success() ? "" : content;
    }

    public final void setEvent(String event) {
        this.event = event;
    }

    public final boolean success() {
        return this.error == 0;
    }
}
