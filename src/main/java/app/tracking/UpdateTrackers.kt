/*
 * Lets Kotlin callers write tracker.send() by passing the receiver to UpdateTrackerKt.send.
 */
package app.tracking

import com.galleza.soulmatch.track.IUpdateTracker

fun IUpdateTracker.send() {
    UpdateTrackerKt.send(this)
}
