/*
 * Event "window_post" of Action type, reusing BaseLuckDialogBean's peer_uid, bind and send
 * unchanged.
 */
package com.galleza.soulmatch.track;

import com.quavatro.inke.base.track.LogType;

import track.batch.TrackLogAnnotation;

@TrackLogAnnotation(md_eid = "window_post", isCarryPathInfo = false, isRealTime = false, md_etype = LogType.Action)
public final class LuckDialogPresent extends BaseLuckDialogBean {
}
