/*
 * Shared base for tracking beans that carry a comma-joined list of peer user ids in peer_uid and
 * hand themselves to Trackers.sendTrackData. Callers fill the field with bind or setPeer_uid
 * before calling send.
 */
package com.galleza.soulmatch.track;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.mechanism.track.Trackers;

import java.util.List;

import kotlin.collections.CollectionsKt;

import kotlin.jvm.internal.Intrinsics;

public abstract class BaseLuckDialogBean implements ProguardKeep {
    /**
     * Starts empty, so a bean sent without bind reports an empty peer list rather than null.
     */
    public String peer_uid = "";

    public final String getPeer_uid() {
        return peer_uid;
    }

    /**
     * Overwrites any earlier value. For ids [12, 34], peer_uid becomes "12,34", and an empty list
     * gives "".
     */
    public final void bind(List<Integer> userIds) {
        Intrinsics.checkParameterIsNotNull(userIds, "userIds");
        // Joins the ids with "," and defaults for the other options
        peer_uid = CollectionsKt.joinToString(userIds, ",", "", "", -1, "...", null);
    }

    public final void send() {
        Trackers.sendTrackData(this);
    }

    public final void setPeer_uid(String peerUid) {
        // Throws on null, so peer_uid never holds null.
        Intrinsics.checkParameterIsNotNull(peerUid, "<set-?>");
        peer_uid = peerUid;
    }
}
