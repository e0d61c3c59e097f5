/*
 * Click event "post_page_comment" on PostTrackData, carrying a mutable comment id.
 */
package com.galleza.soulmatch.track;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

import app.tracking.PostTrackData;
import track.batch.TrackLogAnnotation;

import kotlin.jvm.internal.Intrinsics;

@TrackLogAnnotation(md_eid = "post_page_comment", isCarryPathInfo = false, isRealTime = false, md_etype = LogType.Click)
public final class PostPageCommentTrack extends PostTrackData implements ProguardKeep {
    /**
     * Empty until setComment_id is called. The setter throws on null, so this field never becomes
     * null.
     */
    public String comment_id = "";

    public final String getComment_id() {
        return this.comment_id;
    }

    public final void setComment_id(String commentId) {
        Intrinsics.checkParameterIsNotNull(commentId, "<set-?>");
        this.comment_id = commentId;
    }
}
