/*
 * Holds the data for one complete_click Action event: the user id, script id and background id,
 * set once in the constructor and read through getters. The no-argument constructor delegates with
 * mask 7 to the bitmask constructor, which reads the current uid from UserManager and uses empty
 * strings for both ids.
 */
package com.galleza.soulmatch.voice.track;

import com.quavatro.inke.base.track.LogType;

import app.login.UserManager;
import track.batch.TrackLogAnnotation;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

@TrackLogAnnotation(
        md_eid = "complete_click",
        md_etype = LogType.Action,
        isRealTime = false,
        isCarryPathInfo = false)
public final class PublishClickTrack implements IVoiceCardTracker {
    public final int uid;
    public final String script_id;
    public final String background_id;

    public PublishClickTrack(int uid, String script_id, String background_id) {
        // Throws on a null script_id or background_id; a caller that has no id should pass ""
        // rather than null.
        Intrinsics.checkParameterIsNotNull(script_id, "script_id");
        Intrinsics.checkParameterIsNotNull(background_id, "background_id");
        this.uid = uid;
        this.script_id = script_id;
        this.background_id = background_id;
    }

    // Each set bit in defaults replaces the matching argument with its default value.
    public PublishClickTrack(int uid, String script_id, String background_id, int defaults, DefaultConstructorMarker marker) {
        // Each bit is checked on its own: with defaults 2, only script_id becomes "", while uid
        // and background_id pass through unchanged.
        this((defaults & 1) != 0 ? currentUid() : uid,
                (defaults & 2) != 0 ? "" : script_id,
                (defaults & 4) != 0 ? "" : background_id);
    }

    public PublishClickTrack() {
        // 7 covers bits 1, 2 and 4, so the nulls here are discarded before the three-argument
        // constructor checks them.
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
