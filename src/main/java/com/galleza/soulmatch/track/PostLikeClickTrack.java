/*
 * Click event "post_like_click" on PostTrackData, holding one scene id that is fixed at
 * construction and rejected if null. Everything else is inherited.
 */
package com.galleza.soulmatch.track;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

import app.tracking.PostTrackData;
import track.batch.TrackLogAnnotation;

import kotlin.jvm.internal.Intrinsics;

@TrackLogAnnotation(md_eid = "post_like_click", isCarryPathInfo = false, isRealTime = false, md_etype = LogType.Click)
public final class PostLikeClickTrack extends PostTrackData implements ProguardKeep {
    public final String scene_id;

    public PostLikeClickTrack(String scene_id) {
        Intrinsics.checkParameterIsNotNull(scene_id, "scene_id");
        this.scene_id = scene_id;
    }

    public final String getScene_id() {
        return this.scene_id;
    }
}
