/*
 * Mutable Quality record for the "post_stage_result" event, describing how far a post upload got
 * and how it ended. The constructor fills uid from LoginManager and sets error to empty. Callers
 * then set stage, code, type and optionally error before calling send, which passes the object to
 * Trackers.sendTrackData without any check.
 */
package com.galleza.soulmatch.track;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.mechanism.track.Trackers;
import com.quavatro.inke.base.track.LogType;

import app.login.LoginManager;
import track.batch.TrackLogAnnotation;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

@TrackLogAnnotation(md_eid = "post_stage_result", isCarryPathInfo = false, isRealTime = false, md_etype = LogType.Quality)
public final class PostStageResultTrack implements ProguardKeep {
    public static final Companion Companion = new Companion(null);
    /**
     * These are the named values for code. Success is 0, which is also the field's default, so a
     * record sent without setCode carries the success value.
     */
    public static final int POST_CODE_CANCEL = 1;
    public static final int POST_CODE_FAIL = -1;
    public static final int POST_CODE_SUCCESS = 0;
    /**
     * These are the named values for stage: 1 prepare, 2 upload, 3 request. The field starts at 0,
     * which matches none of them.
     */
    public static final int POST_STAGE_RESULT_STAGE_PREPARE = 1;
    public static final int POST_STAGE_RESULT_STAGE_REQ = 3;
    public static final int POST_STAGE_RESULT_STAGE_UPLOAD = 2;
    public int code;
    public String error;
    public int stage;
    public int type;
    public int uid;

    public PostStageResultTrack() {
        LoginManager instance = LoginManager.getInstance();
        Intrinsics.checkExpressionValueIsNotNull(instance, "UserManager.ins()");
        // Captured once, so a later login change is not reflected here unless setUid is called.
        this.uid = instance.getUid();
        this.error = "";
    }

    public final int getCode() {
        return this.code;
    }

    public final String getError() {
        return this.error;
    }

    public final int getStage() {
        return this.stage;
    }

    public final int getType() {
        return this.type;
    }

    public final int getUid() {
        return this.uid;
    }

    public final void send() {
        Trackers.sendTrackData(this);
    }

    public final void setCode(int code) {
        this.code = code;
    }

    public final void setError(String error) {
        Intrinsics.checkParameterIsNotNull(error, "<set-?>");
        this.error = error;
    }

    public final void setStage(int stage) {
        this.stage = stage;
    }

    public final void setType(int type) {
        this.type = type;
    }

    public final void setUid(int uid) {
        this.uid = uid;
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
