/*
 * Runs on the UI thread with the time parts from CallTimerTask, writes them to the duration text
 * and, for a matched call past its limit, clicks the hang-up button.
 */
package com.galleza.soulmatch.link

import android.widget.TextView
import com.galleza.soulmatch.R

class DurationUpdateTask(
        private val triple: Triple<Int, Int, Int>,
        private val timer: CallTimerTask)
    : Runnable {
    override fun run() {
        val tvDuration = timer.activity.findViewById<TextView>(R.id.link_linking_message)
        // Hours appear only when non-zero: 0, 5, 9 shows 05:09, while 1, 2, 5 shows 01:02:05.
        tvDuration.text = if (triple.first > 0) {
            "%02d:%02d:%02d".format(triple.first, triple.second, triple.third)
        } else {
            "%02d:%02d".format(triple.second, triple.third)
        }
        // A matched call is hung up automatically once its time is used up
        if (timer.activity.isFromMatch &&
                timer.activity.elapsedSeconds > timer.activity.matchTimeoutSeconds + timer.activity.maxCount) {
            timer.activity.isMatchTimeout = true
            timer.activity.findViewById<TextView>(R.id.link_hangup).performClick()
        }
    }
}
