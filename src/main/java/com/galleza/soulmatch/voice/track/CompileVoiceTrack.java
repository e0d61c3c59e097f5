/*
 * Holds the data for one compile_voice event, logged with type Quality: the user id, script id and
 * background id, all final. The full constructor rejects null strings. The no-argument constructor
 * passes every bit through the bitmask constructor, so the current user's uid and two empty ids
 * are filled in.
 */
package com.galleza.soulmatch.voice.track;

import com.quavatro.inke.base.track.LogType;

import app.login.UserManager;
import track.batch.TrackLogAnnotation;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

@TrackLogAnnotation(
        md_eid = "compile_voice",
        md_etype = LogType.Quality,
        isRealTime = false,
        isCarryPathInfo = false)
public final class CompileVoiceTrack implements IVoiceCardTracker {
    public final int uid;
    public final String script_id;
    public final String background_id;

    public CompileVoiceTrack(int uid, String script_id, String background_id) {
        Intrinsics.checkParameterIsNotNull(script_id, "script_id");
        Intrinsics.checkParameterIsNotNull(background_id, "background_id");
        this.uid = uid;
        this.script_id = script_id;
        this.background_id = background_id;
    }

    // Each set bit in defaults replaces the matching argument with its default value.
    public CompileVoiceTrack(int uid, String script_id, String background_id, int defaults, DefaultConstructorMarker marker) {
        // Bit 1 picks uid, bit 2 script_id and bit 4 background_id; for example, defaults 6 keeps
        // the given uid and blanks both ids, and the marker is never read.
        this((defaults & 1) != 0 ? currentUid() : uid,
                (defaults & 2) != 0 ? "" : script_id,
                (defaults & 4) != 0 ? "" : background_id);
    }

    public CompileVoiceTrack() {
        // 7 sets all three bits, so the null placeholders are swapped for "" before the null
        // checks run.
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
