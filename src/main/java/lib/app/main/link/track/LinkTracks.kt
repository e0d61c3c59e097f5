/*
 * Hands a link track to the shared trackers for sending.
 */
package lib.app.main.link.track

import com.galleza.soulmatch.link.track.LinkTrack
import com.quavatro.cyvozo.mechanism.track.Trackers

fun sendTrack(track: LinkTrack) {
    Trackers.sendTrackData(track)
}
