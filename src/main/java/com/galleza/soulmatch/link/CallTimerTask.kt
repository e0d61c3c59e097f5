/*
 * Timer task that adds one to the activity's elapsed seconds on each run and posts the split
 * hours, minutes and seconds to the UI thread through DurationUpdateTask. It cancels itself once
 * the activity is finishing or destroyed.
 */
package com.galleza.soulmatch.link

import java.util.TimerTask
import kotlin.math.max

class CallTimerTask(val activity: VideoLinkOne2OneActivity) : TimerTask() {
    override fun run() {
        if (!activity.isFinishing && !activity.isDestroyed) {
            activity.elapsedSeconds++
            // Matched calls show the remaining time, other calls the elapsed time
            val (h, m, s) = if (activity.isFromMatch) {
                // Clamped at zero: a timeout of 60 with 75 elapsed shows 00:00, not a negative
                // count.
                val timeout = max(0, activity.matchTimeoutSeconds - activity.elapsedSeconds)
                // For example, 3725 seconds splits into 1, 2 and 5.
                Triple(timeout / 3600, timeout / 60 % 60, timeout % 60)
            } else {
                Triple(activity.elapsedSeconds / 3600,
                        activity.elapsedSeconds / 60 % 60,
                        activity.elapsedSeconds % 60)
            }
            activity.runOnUiThread(DurationUpdateTask(Triple(h, m, s), this))
        } else {
            cancel()
        }
    }
}
