/*
 * Event "oneclick_chat" of Click type, reusing BaseLuckDialogBean's peer_uid, bind and send
 * unchanged.
 */
package com.galleza.soulmatch.track;

import com.quavatro.inke.base.track.LogType;

import track.batch.TrackLogAnnotation;

@TrackLogAnnotation(md_eid = "oneclick_chat", isCarryPathInfo = false, isRealTime = false, md_etype = LogType.Click)
public final class LuckDialogTease extends BaseLuckDialogBean {
}
