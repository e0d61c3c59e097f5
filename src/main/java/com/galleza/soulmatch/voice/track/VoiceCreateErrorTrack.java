/*
 * Holds the data for one voice_create_error event of type Quality: the user id, script id,
 * background id and an error string. All three strings must be non-null in the four-argument
 * constructor. The no-argument constructor passes mask 15 to the bitmask constructor, which takes
 * the uid from UserManager and sets the ids and error to empty strings.
 */
package com.galleza.soulmatch.voice.track;

import com.quavatro.inke.base.track.LogType;

import app.login.UserManager;
import track.batch.TrackLogAnnotation;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

@TrackLogAnnotation(
        md_eid = "voice_create_error",
        md_etype = LogType.Quality,
        isRealTime = false,
        isCarryPathInfo = false)
public final class VoiceCreateErrorTrack implements IVoiceCardTracker {
    public final int uid;
    public final String script_id;
    public final String background_id;
    public final String error;

    public VoiceCreateErrorTrack(int uid, String script_id, String background_id, String error) {
        Intrinsics.checkParameterIsNotNull(script_id, "script_id");
        Intrinsics.checkParameterIsNotNull(background_id, "background_id");
        // The error text is checked after both ids, so a null error still throws even when the ids
        // are valid.
        Intrinsics.checkParameterIsNotNull(error, "error");
        this.uid = uid;
        this.script_id = script_id;
        this.background_id = background_id;
        this.error = error;
    }

    // Each set bit in defaults replaces the matching argument with its default value.
    public VoiceCreateErrorTrack(int uid, String script_id, String background_id, String error, int defaults, DefaultConstructorMarker marker) {
        // Bit 8 controls error: with defaults 12 (4|8) background_id and error both become "",
        // while uid and script_id pass through.
        this((defaults & 1) != 0 ? currentUid() : uid,
                (defaults & 2) != 0 ? "" : script_id,
                (defaults & 4) != 0 ? "" : background_id,
                (defaults & 8) != 0 ? "" : error);
    }

    public VoiceCreateErrorTrack() {
        // 15 sets all four bits, so every null passed here is swapped for "" and the uid is read
        // from UserManager.
        this(0, null, null, null, 15, null);
    }

    private static int currentUid() {
        UserManager userManager = UserManager.ins();
        // A null UserManager instance throws here rather than in getUid.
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

    public final String getError() {
        return error;
    }
}
