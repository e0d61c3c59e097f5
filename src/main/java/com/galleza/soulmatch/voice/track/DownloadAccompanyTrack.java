/*
 * Holds the data for one download_accompany event of type Quality, made of the user id, script id
 * and background id. Values come either from the caller, where non-null strings are required, or
 * from the no-argument path, which asks UserManager for the uid and leaves both ids as empty
 * strings.
 */
package com.galleza.soulmatch.voice.track;

import com.quavatro.inke.base.track.LogType;

import app.login.UserManager;
import track.batch.TrackLogAnnotation;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

@TrackLogAnnotation(
        md_eid = "download_accompany",
        md_etype = LogType.Quality,
        isRealTime = false,
        isCarryPathInfo = false)
public final class DownloadAccompanyTrack implements IVoiceCardTracker {
    public final int uid;
    public final String script_id;
    public final String background_id;

    public DownloadAccompanyTrack(int uid, String script_id, String background_id) {
        Intrinsics.checkParameterIsNotNull(script_id, "script_id");
        Intrinsics.checkParameterIsNotNull(background_id, "background_id");
        this.uid = uid;
        this.script_id = script_id;
        this.background_id = background_id;
    }

    // Each set bit in defaults replaces the matching argument with its default value.
    public DownloadAccompanyTrack(int uid, String script_id, String background_id, int defaults, DefaultConstructorMarker marker) {
        // Bits are tested independently, so defaults 1 fills only the uid from UserManager and
        // keeps the caller's two strings, which must then be non-null.
        this((defaults & 1) != 0 ? currentUid() : uid,
                (defaults & 2) != 0 ? "" : script_id,
                (defaults & 4) != 0 ? "" : background_id);
    }

    public DownloadAccompanyTrack() {
        // With 7 (1|2|4) every argument is replaced, so the null strings given here are never
        // stored.
        this(0, null, null, 7, null);
    }

    private static int currentUid() {
        UserManager userManager = UserManager.ins();
        // Throws if UserManager.ins() returns null, before getUid is called.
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
