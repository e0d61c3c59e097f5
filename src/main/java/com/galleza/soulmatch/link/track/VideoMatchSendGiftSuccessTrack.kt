/*
 * Payload for the video_match_gift action event, holding both user ids and the gift's id and name.
 */
package com.galleza.soulmatch.link.track

import com.quavatro.inke.base.track.LogType
import track.batch.TrackLogAnnotation

/**
 * Same fields as the voice_match_gift track; only the event id differs, and each field defaults to
 * an empty string.
 */
@TrackLogAnnotation(md_eid = "video_match_gift", isRealTime = false, isCarryPathInfo = false, md_etype = LogType.Action)
data class VideoMatchSendGiftSuccessTrack(
    val uid: String = "",
    val peeruid: String = "",
    val gift_id: String = "",
    val gift_name: String = ""
) : LinkTrack
