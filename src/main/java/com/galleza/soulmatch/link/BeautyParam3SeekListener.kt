/*
 * Forwards seek bar changes to the video manager as beauty parameter 3 and leaves touch start and
 * stop empty.
 */
package com.galleza.soulmatch.link

import android.widget.SeekBar

class BeautyParam3SeekListener(private val outer: BeautySettingRunnable) : SeekBar.OnSeekBarChangeListener {
    override fun onStopTrackingTouch(seekBar: SeekBar) {
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {
    }

    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        // A bar at 20 of max 40 yields 0.5f, and the value lies in 0..1 while progress stays
        // within 0..max.
        val progress = progress * 1.0f / seekBar.max
        outer.activity.videoManager?.setParamBeauty(3, progress)
    }
}
