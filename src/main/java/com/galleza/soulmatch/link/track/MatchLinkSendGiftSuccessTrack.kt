/*
 * Payload for the voice_match_gift action event, holding both user ids and the gift's id and name.
 */
package com.galleza.soulmatch.link.track

import com.quavatro.inke.base.track.LogType
import track.batch.TrackLogAnnotation

/**
 * Every field defaults to an empty string, so any field left unset still holds a non-null value.
 */
@TrackLogAnnotation(md_eid = "voice_match_gift", isRealTime = false, isCarryPathInfo = false, md_etype = LogType.Action)
data class MatchLinkSendGiftSuccessTrack(
    val uid: String = "",
    val peeruid: String = "",
    val gift_id: String = "",
    val gift_name: String = ""
) : LinkTrack
