/*
 * Immutable payload for the user_level_up event, logged in batches as a visit without path info.
 * It reports an up_id and a client string through final fields and getters.
 */
package com.galleza.soulmatch.track;

import com.quavatro.inke.base.track.LogType;

import kotlin.jvm.internal.DefaultConstructorMarker;

import track.batch.TrackLogAnnotation;

/**
 * 用户升级
 */
@TrackLogAnnotation(isCarryPathInfo = false, isRealTime = false, md_eid = "user_level_up", md_etype = LogType.Visit)
public final class UserLevelUpTrack implements IUpdateTracker {
    public final int up_id;
    public final String client;

    // Default-argument constructor: bit 2 of the mask selects the default client
    public /* synthetic */ UserLevelUpTrack(int upId, String client, int defaultsMask, DefaultConstructorMarker marker) {
        // A mask of 2 or 3 forces client to "android", while 0 or 1 passes the argument through
        // unchanged.
        this(upId, (defaultsMask & 2) != 0 ? "android" : client);
    }

    public UserLevelUpTrack(int up_id, String client) {
        this.up_id = up_id;
        this.client = client;
    }

    public final int getUp_id() {
        return this.up_id;
    }

    public final String getClient() {
        return this.client;
    }
}
