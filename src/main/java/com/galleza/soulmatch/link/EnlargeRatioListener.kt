/*
 * Forwards each slider move to face reshape parameter 1, as a ratio of the slider's max.
 */
package com.galleza.soulmatch.link

import android.widget.SeekBar

class EnlargeRatioListener(private val runnable: BeautySettingRunnable) : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        // Multiplying by 1f forces float division, so progress 32 of max 100 gives 0.32, not 0. If
        // there is no video manager, the value is dropped.
        val ratio = progress * 1f / seekBar.max
        VideoLinkOne2OneActivity.getVideoManagerOf(runnable.activity)?.setParamFaceReshape(1, ratio)
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
    }

}
