/*
 * Holds the data for one change_background_click event of type Action: the user id, script id and
 * background id, all fixed at construction. The no-argument constructor goes through the bitmask
 * constructor, which takes the uid from UserManager and sets both ids to empty strings.
 */
package com.galleza.soulmatch.voice.track;

import com.quavatro.inke.base.track.LogType;

import app.login.UserManager;
import track.batch.TrackLogAnnotation;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

@TrackLogAnnotation(
        md_eid = "change_background_click",
        md_etype = LogType.Action,
        isRealTime = false,
        isCarryPathInfo = false)
public final class BackgroundChangeTrack implements IVoiceCardTracker {
    public final int uid;
    public final String script_id;
    public final String background_id;

    public BackgroundChangeTrack(int uid, String script_id, String background_id) {
        // A null script or background id throws here, before any field is set; the int uid needs
        // no check.
        Intrinsics.checkParameterIsNotNull(script_id, "script_id");
        Intrinsics.checkParameterIsNotNull(background_id, "background_id");
        this.uid = uid;
        this.script_id = script_id;
        this.background_id = background_id;
    }

    // Each set bit in defaults replaces the matching argument with its default value.
    public BackgroundChangeTrack(int uid, String script_id, String background_id, int defaults, DefaultConstructorMarker marker) {
        this((defaults & 1) != 0 ? currentUid() : uid,
                (defaults & 2) != 0 ? "" : script_id,
                (defaults & 4) != 0 ? "" : background_id);
    }

    public BackgroundChangeTrack() {
        // 7 is 1|2|4, so all three arguments are replaced and the nulls passed here never reach
        // the null checks; the uid is read from UserManager when the object is built.
        this(0, null, null, 7, null);
    }

    private static int currentUid() {
        UserManager userManager = UserManager.ins();
        Intrinsics.checkExpressionValueIsNotNull(userManager, "UserManager.ins()");
        return userManager.getUid();
    }

    public final int getUid() {
        return uid;
    }

    public final String getScript_id() {
        return script_id;
    }

    public final String getBackground_id() {
        return background_id;
    }
}
