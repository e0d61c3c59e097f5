/*
 * A LinkMessage of type video.call.linked whose timer is read from the JSON field remaining_time.
 * The no-argument constructor passes mask 1, so timer defaults to 180, which Gson can then
 * overwrite from the JSON.
 */
package com.galleza.soulmatch.link.model;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class VideoCallConnectMessage extends LinkMessage {
    @SerializedName("remaining_time")
    public final int timer;

    public VideoCallConnectMessage() {
        this(0, 1, null);
    }

    public VideoCallConnectMessage(int timer) {
        // Mask 14 keeps the given type, sets error to 0, and blanks content and event.
        super("video.call.linked", 0, null, null, 14, null);
        this.timer = timer;
    }

    // Bit 1 in mask selects the default timer of 180.
    public VideoCallConnectMessage(int timer, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? 180 : timer);
    }

    public final int getTimer() {
        return this.timer;
    }
}
