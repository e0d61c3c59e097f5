/*
 * Event record for enter_video_group, with the same shape as the other uid-only tracks. Its uid is
 * a mutable string that is empty after the no-argument constructor and rejected when null.
 */
package com.galleza.soulmatch.link.track;

import com.quavatro.inke.base.track.LogType;

import track.batch.TrackLogAnnotation;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

@TrackLogAnnotation(isCarryPathInfo = false, isRealTime = false, md_eid = "enter_video_group", md_etype = LogType.Action)
public final class EnterVideoGroupTrack implements LinkTrack {
    public EnterVideoGroupTrack(String uid) {
        Intrinsics.checkParameterIsNotNull(uid, "uid");
        this.uid = uid;
    }

    public EnterVideoGroupTrack(String uid, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        this((mask & 1) != 0 ? "" : uid);
    }


    /**
     * The field is public and mutable, so assigning it directly skips the null check that setUid
     * and the constructors perform.
     */
    public String uid;

    public final String getUid() {
        return this.uid;
    }

    public final void setUid(String uid) {
        Intrinsics.checkParameterIsNotNull(uid, "<set-?>");
        this.uid = uid;
    }

    public EnterVideoGroupTrack() {
        this((String) null, 1, (DefaultConstructorMarker) null);
    }
}
