/*
 * Holds the data for one script_show Action event: the user id, script id and background id, all
 * final. Strings given to the full constructor must be non-null. The no-argument constructor uses
 * the bitmask constructor with mask 7 to fill the uid from UserManager and both ids with empty
 * strings.
 */
package com.galleza.soulmatch.voice.track;

import com.quavatro.inke.base.track.LogType;

import app.login.UserManager;
import track.batch.TrackLogAnnotation;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * This annotation sets isRealTime to true, where BackgroundChangeTrack and RecordClickTrack set it
 * false.
 */
@TrackLogAnnotation(
        md_eid = "script_show",
        md_etype = LogType.Action,
        isRealTime = true,
        isCarryPathInfo = false)
public final class ScriptPresentTrack implements IVoiceCardTracker {
    public final int uid;
    public final String script_id;
    public final String background_id;

    public ScriptPresentTrack(int uid, String script_id, String background_id) {
        Intrinsics.checkParameterIsNotNull(script_id, "script_id");
        Intrinsics.checkParameterIsNotNull(background_id, "background_id");
        this.uid = uid;
        this.script_id = script_id;
        this.background_id = background_id;
    }

    // Each set bit in defaults replaces the matching argument with its default value.
    public ScriptPresentTrack(int uid, String script_id, String background_id, int defaults, DefaultConstructorMarker marker) {
        // With defaults 3 the uid comes from UserManager and script_id becomes "", while
        // background_id is kept from the caller.
        this((defaults & 1) != 0 ? currentUid() : uid,
                (defaults & 2) != 0 ? "" : script_id,
                (defaults & 4) != 0 ? "" : background_id);
    }

    public ScriptPresentTrack() {
        // 7 is 1|2|4, so every null placeholder is replaced before the null checks run.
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
