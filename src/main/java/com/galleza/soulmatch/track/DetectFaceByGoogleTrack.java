/*
 * Quality event "detect_face_result" recording which image kind face detection ran on and whether
 * it succeeded. Companion.sendFaceDetect builds the record and sends it through the inherited send
 * in one call.
 */
package com.galleza.soulmatch.track;

import com.quavatro.inke.base.track.LogType;

import track.batch.TrackLogAnnotation;

import kotlin.jvm.internal.DefaultConstructorMarker;

@TrackLogAnnotation(md_eid = "detect_face_result", isCarryPathInfo = false, isRealTime = false, md_etype = LogType.Quality)
public final class DetectFaceByGoogleTrack extends AppTrack {
    public static final Companion Companion = new Companion(null);
    /**
     * These are the named values for which, but the constructor stores any int without checking it
     * against them.
     */
    public static final int WHICH_AVATAR = 2;
    public static final int WHICH_PORTRAIT = 0;
    public static final int WHICH_VERIFY = 1;
    public final boolean result;
    public final int which;

    public DetectFaceByGoogleTrack(int which, boolean result) {
        this.which = which;
        this.result = result;
    }

    public final boolean getResult() {
        return this.result;
    }

    public final int getWhich() {
        return this.which;
    }

    public static final class Companion {
        public Companion() {
        }

        /**
         * Creates a fresh record on every call, and nothing is kept between calls.
         */
        public final void sendFaceDetect(int which, boolean result) {
            new DetectFaceByGoogleTrack(which, result).send();
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
