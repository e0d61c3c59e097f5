/*
 * Holds the data for one card_complete Action event: the user id, script id, background id and an
 * int card id. Non-null strings are required by the four-argument constructor. The no-argument
 * constructor passes mask 15 through the bitmask constructor, which takes the uid from
 * UserManager, sets both ids to "" and card_id to 0.
 */
package com.galleza.soulmatch.voice.track;

import com.quavatro.inke.base.track.LogType;

import app.login.UserManager;
import track.batch.TrackLogAnnotation;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

@TrackLogAnnotation(
        md_eid = "card_complete",
        md_etype = LogType.Action,
        isRealTime = false,
        isCarryPathInfo = false)
public final class PublishSuccessTrack implements IVoiceCardTracker {
    public final int uid;
    public final String script_id;
    public final String background_id;
    public final int card_id;

    public PublishSuccessTrack(int uid, String script_id, String background_id, int card_id) {
        // card_id is a primitive, so only the two strings are checked for null here.
        Intrinsics.checkParameterIsNotNull(script_id, "script_id");
        Intrinsics.checkParameterIsNotNull(background_id, "background_id");
        this.uid = uid;
        this.script_id = script_id;
        this.background_id = background_id;
        this.card_id = card_id;
    }

    // Each set bit in defaults replaces the matching argument with its default value.
    public PublishSuccessTrack(int uid, String script_id, String background_id, int card_id, int defaults, DefaultConstructorMarker marker) {
        // Bit 8 belongs to card_id; with defaults 8 the caller's card_id is dropped and 0 is
        // stored, while the other three values pass through.
        this((defaults & 1) != 0 ? currentUid() : uid,
                (defaults & 2) != 0 ? "" : script_id,
                (defaults & 4) != 0 ? "" : background_id,
                (defaults & 8) != 0 ? 0 : card_id);
    }

    public PublishSuccessTrack() {
        // 15 is 1|2|4|8, so all four arguments are replaced and the null strings never reach the
        // checks.
        this(0, null, null, 0, 15, null);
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

    public final int getCard_id() {
        return card_id;
    }
}
