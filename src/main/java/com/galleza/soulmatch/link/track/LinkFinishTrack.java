/*
 * Immutable real-time quality event sent on a link hang-up, holding uid, live, result, type and a
 * from string. Both strings are null-checked, and the mask constructor can default type to 0 and
 * from to an empty string. Three fixed reason strings are offered as static constants.
 */
package com.galleza.soulmatch.link.track;

import com.quavatro.inke.base.track.LogType;

import track.batch.TrackLogAnnotation;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * 连麦挂断时的埋点
 */
@TrackLogAnnotation(isCarryPathInfo = false, isRealTime = true, md_eid = "link_mic_finish", md_etype = LogType.Quality)
public final class LinkFinishTrack implements LinkTrack {
    public LinkFinishTrack(int uid, String live, int result, int type, String from) {
        Intrinsics.checkParameterIsNotNull(live, "live");
        Intrinsics.checkParameterIsNotNull(from, "from");
        this.uid = uid;
        this.live = live;
        this.result = result;
        this.type = type;
        this.from = from;
    }

    public LinkFinishTrack(int uid, String live, int result, int type, String from, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        // Bits 8 and 16 default the fourth and fifth arguments, so mask 24 gives type 0 and from
        // "". live has no default, so it must always be non-null.
        this(uid, live, result, (mask & 8) != 0 ? 0 : type, (mask & 16) != 0 ? "" : from);
    }


    public final int uid;

    public final String live;

    public final int result;

    public final int type;

    public final String from;

    /**
     * Companion has no members; this single static instance is created when the class loads.
     */
    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    /**
     * Fixed reason texts for a hang-up: the link time ran out, the user hung up, or a phone call
     * came in.
     */
    public static final String REASON_TIMEOUT = "连麦时间结束挂断";
    public static final String REASON_INITIATIVE = "用户主动挂断";
    public static final String REASON_INCOMING_CALL = "有电话呼入挂断";

    public final String getFrom() {
        return this.from;
    }

    public final String getLive() {
        return this.live;
    }

    public final int getResult() {
        return this.result;
    }

    public final int getType() {
        return this.type;
    }

    public final int getUid() {
        return this.uid;
    }

}
