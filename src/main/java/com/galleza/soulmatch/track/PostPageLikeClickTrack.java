/*
 * Click event "post_page_like_click" on PostTrackData, carrying a mutable result code. The
 * constants give 1 and 2 as its named values.
 */
package com.galleza.soulmatch.track;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

import app.tracking.PostTrackData;
import track.batch.TrackLogAnnotation;

import kotlin.jvm.internal.DefaultConstructorMarker;

@TrackLogAnnotation(md_eid = "post_page_like_click", isCarryPathInfo = false, isRealTime = false, md_etype = LogType.Click)
public final class PostPageLikeClickTrack extends PostTrackData implements ProguardKeep {
    public static final Companion Companion = new Companion(null);
    public static final int POST_CLICK_FROM_DISLIKE = 2;
    public static final int POST_CLICK_FROM_LIKE = 1;
    /**
     * -1 matches neither constant and stays until setResult is called, which stores any int
     * without checking it.
     */
    public int result = -1;

    public final int getResult() {
        return this.result;
    }

    public final void setResult(int result) {
        this.result = result;
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
