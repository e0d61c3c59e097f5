/*
 * Holds the data for one recorded_click Action event: the user id, script id and background id,
 * all final. Callers supply the three values directly, or use the no-argument constructor, which
 * through the bitmask constructor reads the current uid from UserManager and stores empty strings
 * for both ids.
 */
package com.galleza.soulmatch.voice.track;

import com.quavatro.inke.base.track.LogType;

import app.login.UserManager;
import track.batch.TrackLogAnnotation;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

@TrackLogAnnotation(
        md_eid = "recorded_click",
        md_etype = LogType.Action,
        isRealTime = false,
        isCarryPathInfo = false)
public final class RecordClickTrack implements IVoiceCardTracker {
    public final int uid;
    public final String script_id;
    public final String background_id;

    public RecordClickTrack(int uid, String script_id, String background_id) {
        // Either string being null throws here, so no half-built instance escapes.
        Intrinsics.checkParameterIsNotNull(script_id, "script_id");
        Intrinsics.checkParameterIsNotNull(background_id, "background_id");
        this.uid = uid;
        this.script_id = script_id;
        this.background_id = background_id;
    }

    // Each set bit in defaults replaces the matching argument with its default value.
    public RecordClickTrack(int uid, String script_id, String background_id, int defaults, DefaultConstructorMarker marker) {
        // The three bits map in argument order: 1 uid, 2 script_id, 4 background_id; defaults 5
        // blanks background_id and fetches the uid, keeping script_id.
        this((defaults & 1) != 0 ? currentUid() : uid,
                (defaults & 2) != 0 ? "" : script_id,
                (defaults & 4) != 0 ? "" : background_id);
    }

    public RecordClickTrack() {
        // With 7 all bits are set, so the null strings are replaced by "" and the uid comes from
        // UserManager.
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
