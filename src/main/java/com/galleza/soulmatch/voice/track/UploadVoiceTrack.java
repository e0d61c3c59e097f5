/*
 * Holds the data for one upload_voice event of type Quality: the user id, script id, background id
 * and a url string, all final. The four-argument constructor rejects any null string. The
 * no-argument constructor passes mask 15 to the bitmask constructor, which reads the uid from
 * UserManager and leaves the three strings empty.
 */
package com.galleza.soulmatch.voice.track;

import com.quavatro.inke.base.track.LogType;

import app.login.UserManager;
import track.batch.TrackLogAnnotation;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

@TrackLogAnnotation(
        md_eid = "upload_voice",
        md_etype = LogType.Quality,
        isRealTime = false,
        isCarryPathInfo = false)
public final class UploadVoiceTrack implements IVoiceCardTracker {
    public final int uid;
    public final String script_id;
    public final String background_id;
    public final String url;

    public UploadVoiceTrack(int uid, String script_id, String background_id, String url) {
        Intrinsics.checkParameterIsNotNull(script_id, "script_id");
        Intrinsics.checkParameterIsNotNull(background_id, "background_id");
        // url is checked like the two ids, so a null url throws even when both ids are valid.
        Intrinsics.checkParameterIsNotNull(url, "url");
        this.uid = uid;
        this.script_id = script_id;
        this.background_id = background_id;
        this.url = url;
    }

    // Each set bit in defaults replaces the matching argument with its default value.
    public UploadVoiceTrack(int uid, String script_id, String background_id, String url, int defaults, DefaultConstructorMarker marker) {
        // Bit 8 controls url; defaults 8 blanks only the url and keeps uid, script_id and
        // background_id from the caller.
        this((defaults & 1) != 0 ? currentUid() : uid,
                (defaults & 2) != 0 ? "" : script_id,
                (defaults & 4) != 0 ? "" : background_id,
                (defaults & 8) != 0 ? "" : url);
    }

    public UploadVoiceTrack() {
        // 15 is 1|2|4|8, so all four arguments are replaced and none of the nulls passed here
        // reaches the checks.
        this(0, null, null, null, 15, null);
    }

    private static int currentUid() {
        UserManager userManager = UserManager.ins();
        // Throws if UserManager.ins() returns null, so the uid is always read from a real
        // instance.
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

    public final String getUrl() {
        return url;
    }
}
