/*
 * Sends a seek bar's position to the video manager as face-reshape parameter 0 on every progress
 * change.
 */
package com.galleza.soulmatch.link

import android.widget.SeekBar

class FaceReshapeSeekListener(private val outer: BeautySettingRunnable) : SeekBar.OnSeekBarChangeListener {
    override fun onStopTrackingTouch(seekBar: SeekBar) {
        // nothing to do
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {
        // nothing to do
    }

    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        // Progress is turned into a fraction of max, so 40 of 80 sends 0.5f. The update is skipped
        // when videoManager is null.
        val progress = progress * 1.0f / seekBar.max
        outer.activity.videoManager?.setParamFaceReshape(0, progress)
    }
}
