/*
 * Models a chat click from the discover list as an immutable event that holds only the target's
 * chat_uid. The annotation gives it event id "discovery_chat_click" but types it as
 * LogType.Action. Every constructor ends in the one-argument one, which rejects null.
 */
package com.galleza.soulmatch.discover.track;

import com.galleza.soulmatch.discover.IDiscoverTracker;
import com.quavatro.inke.base.track.LogType;

import track.batch.TrackLogAnnotation;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

@TrackLogAnnotation(isRealTime = false, isCarryPathInfo = false, md_eid = "discovery_chat_click", md_etype = LogType.Action)
public final class DiscoverItemChatClickTrack implements IDiscoverTracker {
    public final String chat_uid;

    public final String getChat_uid() {
        return this.chat_uid;
    }

    public DiscoverItemChatClickTrack(String chat_uid) {
        Intrinsics.checkParameterIsNotNull(chat_uid, "chat_uid");
        this.chat_uid = chat_uid;
    }

    // Default-argument bridge: bit 1 of mask selects "" for chat_uid.
    public DiscoverItemChatClickTrack(String chat_uid, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? "" : chat_uid);
    }

    public DiscoverItemChatClickTrack() {
        // Mask 1 swaps the null for "", so the default event has an empty chat_uid.
        this(null, 1, (DefaultConstructorMarker)null);
    }
}
