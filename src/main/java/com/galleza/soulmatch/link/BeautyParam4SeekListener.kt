/*
 * Passes seek bar positions to the video manager as beauty parameter 4, with no handling of touch
 * start or stop.
 */
package com.galleza.soulmatch.link

import android.widget.SeekBar

class BeautyParam4SeekListener(private val outer: BeautySettingRunnable) : SeekBar.OnSeekBarChangeListener {
    override fun onStopTrackingTouch(seekBar: SeekBar) {
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {
    }

    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        // Dividing by max maps 10 of 50 to 0.2f, and the null-safe call skips the update when
        // there is no videoManager.
        val progress = progress * 1.0f / seekBar.max
        outer.activity.videoManager?.setParamBeauty(4, progress)
    }
}
