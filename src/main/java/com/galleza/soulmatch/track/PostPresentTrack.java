/*
 * Batches the posts shown to the logged-in user into one "post_present" Action event. The
 * constructor records the scene and the list, and reads the viewer uid from LoginManager once, so
 * the uid is fixed at construction time. send hands the record to Trackers.sendTrackData only when
 * the list holds at least one post.
 */
package com.galleza.soulmatch.track;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.mechanism.track.Trackers;
import com.quavatro.inke.base.track.LogType;

import app.login.LoginManager;
import track.batch.TrackLogAnnotation;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

@TrackLogAnnotation(md_eid = "post_present", isCarryPathInfo = false, isRealTime = false, md_etype = LogType.Action)
public final class PostPresentTrack implements ProguardKeep {
    public final List<PostBasic> list;
    public final String scene_id;
    public final String view_uid;

    public PostPresentTrack(String scene_id, List<PostBasic> list) {
        Intrinsics.checkParameterIsNotNull(scene_id, "scene_id");
        Intrinsics.checkParameterIsNotNull(list, "list");
        this.scene_id = scene_id;
        // The list reference is stored as given, so posts added to it later are still included
        // when send runs.
        this.list = list;
        LoginManager instance = LoginManager.getInstance();
        Intrinsics.checkExpressionValueIsNotNull(instance, "UserManager.ins()");
        // The uid is turned into text here; for example, uid 1001 becomes "1001".
        this.view_uid = String.valueOf(instance.getUid());
    }

    public final List<PostBasic> getList() {
        return this.list;
    }

    public final String getScene_id() {
        return this.scene_id;
    }

    public final String getView_uid() {
        return this.view_uid;
    }

    public final void send() {
        // An empty list sends nothing, so a record built with the default list is dropped unless
        // posts are added first.
        if (!this.list.isEmpty()) {
            Trackers.sendTrackData(this);
        }
    }

    // Each set bit of the mask replaces the matching argument with its default
    public PostPresentTrack(String scene_id, List list, int mask, DefaultConstructorMarker marker) {
        // Bit 2 replaces the list with a new empty ArrayList. Bit 1 is not read, so scene_id must
        // always be non-null.
        this(scene_id, (mask & 2) != 0 ? new ArrayList() : list);
    }
}
