/*
 * Models one click on the chat action of a discover item as an immutable event that holds the
 * target's chat_uid and the page it came from. The annotation tags it with event id
 * "discovery_chat_click" and LogType.Click, with realtime and path info both set to false. Every
 * constructor ends in the two-argument one, which rejects a null uid.
 */
package com.galleza.soulmatch.discover;

import com.quavatro.inke.base.track.LogType;

import track.batch.TrackLogAnnotation;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

@TrackLogAnnotation(isRealTime = false, isCarryPathInfo = false, md_eid = "discovery_chat_click", md_etype = LogType.Click)
public final class DiscoverItemChatClickTrack implements IDiscoverTracker {
    public static final int PAGE_NEARBY = 1;
    public static final int PAGE_RECOMMEND = 0;
    public final String chat_uid;
    /**
     * The field takes any int: PAGE_RECOMMEND (0) and PAGE_NEARBY (1) are the only values this
     * class defines, but nothing here checks the range.
     */
    public final int page;
    public static final Companion Companion = new Companion((DefaultConstructorMarker)null);

    public DiscoverItemChatClickTrack(String chat_uid, int page) {
        // Throws on a null chat_uid before any field is assigned.
        Intrinsics.checkParameterIsNotNull(chat_uid, "chat_uid");
        this.chat_uid = chat_uid;
        this.page = page;
    }

    public final String getChat_uid() {
        return this.chat_uid;
    }

    public final int getPage() {
        return this.page;
    }

    // Default-argument bridge: bit 1 of mask selects "" for chat_uid, bit 2 selects 0 for page.
    public DiscoverItemChatClickTrack(String chat_uid, int page, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? "" : chat_uid, (mask & 2) != 0 ? 0 : page);
    }

    public DiscoverItemChatClickTrack() {
        // Mask 3 sets both bits, so this gives chat_uid "" and page 0, the same value as
        // PAGE_RECOMMEND, and the null passed in is never read.
        this(null, 0, 3, null);
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
