/*
 * Immutable payload for a user-level click event, logged in batches rather than in real time and
 * without path info under the event id user_level_click. The annotation holds the logging
 * metadata, and the three public final fields hold the reported values.
 */
package com.galleza.soulmatch.track;

import com.quavatro.inke.base.track.LogType;

import kotlin.jvm.internal.DefaultConstructorMarker;

import track.batch.TrackLogAnnotation;

/**
 * 用户等级点击事件
 */
@TrackLogAnnotation(isCarryPathInfo = false, isRealTime = false, md_eid = "user_level_click", md_etype = LogType.Click)
public final class UserLevelClickTrack implements IUpdateTracker {
    public final int up_id;
    public final String type;
    public final String client;

    // Default-argument constructor: bit 4 of the mask selects the default client
    public /* synthetic */ UserLevelClickTrack(int upId, String type, String client, int defaultsMask, DefaultConstructorMarker marker) {
        // A mask of 4, 5, 6 or 7 has bit 4 set, so client becomes "android" whatever is passed. A
        // mask of 0 keeps the given client, even a null one.
        this(upId, type, (defaultsMask & 4) != 0 ? "android" : client);
    }

    public UserLevelClickTrack(int up_id, String type, String client) {
        this.up_id = up_id;
        this.type = type;
        this.client = client;
    }

    public final int getUp_id() {
        return this.up_id;
    }

    public final String getType() {
        return this.type;
    }

    public final String getClient() {
        return this.client;
    }
}
