/*
 * Click event "post_chat_click" on PostTrackData, carrying a fixed scene id and a mutable tap
 * code. The constants name tap values 1 to 4, and the Companion has no members of its own.
 */
package com.galleza.soulmatch.track;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

import app.tracking.PostTrackData;
import track.batch.TrackLogAnnotation;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

@TrackLogAnnotation(md_eid = "post_chat_click", isCarryPathInfo = false, isRealTime = false, md_etype = LogType.Click)
public final class PostChatClickTrack extends PostTrackData implements ProguardKeep {
    public static final Companion Companion = new Companion(null);
    public static final int POST_CHAT_CLICK_FROM_FOLLOW = 4;
    public static final int POST_CHAT_CLICK_FROM_POST = 2;
    public static final int POST_CHAT_CLICK_FROM_RECOMMEND = 1;
    public static final int POST_CHAT_CLICK_FROM_USER_LIST = 3;
    /**
     * Set once in the constructor and rejected there if null.
     */
    public final String scene_id;
    /**
     * Starts at -1, which lies outside the 1 to 4 covered by the constants, and stays there until
     * setTap is called.
     */
    public int tap;

    public PostChatClickTrack(String scene_id) {
        Intrinsics.checkParameterIsNotNull(scene_id, "scene_id");
        this.scene_id = scene_id;
        this.tap = -1;
    }

    public final String getScene_id() {
        return this.scene_id;
    }

    public final int getTap() {
        return this.tap;
    }

    /**
     * Stores any int, and nothing ties the value to the constants.
     */
    public final void setTap(int tap) {
        this.tap = tap;
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
