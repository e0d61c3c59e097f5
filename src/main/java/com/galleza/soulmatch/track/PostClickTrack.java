/*
 * Click event "post_click" on PostTrackData, with a fixed scene id and a mutable entry code. The
 * two constants name entry values 1 and 2.
 */
package com.galleza.soulmatch.track;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

import app.tracking.PostTrackData;
import track.batch.TrackLogAnnotation;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

@TrackLogAnnotation(md_eid = "post_click", isCarryPathInfo = false, isRealTime = false, md_etype = LogType.Click)
public final class PostClickTrack extends PostTrackData implements ProguardKeep {
    public static final Companion Companion = new Companion(null);
    public static final int POST_CLICK_FROM_RECOMMEND = 1;
    public static final int POST_CLICK_FROM_USER_PAGE = 2;
    /**
     * Set to -1 by the constructor, a value neither constant uses, and left there unless setEntry
     * is called.
     */
    public int entry;
    public final String scene_id;

    public PostClickTrack(String scene_id) {
        Intrinsics.checkParameterIsNotNull(scene_id, "scene_id");
        this.scene_id = scene_id;
        this.entry = -1;
    }

    public final int getEntry() {
        return this.entry;
    }

    public final String getScene_id() {
        return this.scene_id;
    }

    /**
     * No range check is made, so any int is stored.
     */
    public final void setEntry(int entry) {
        this.entry = entry;
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
