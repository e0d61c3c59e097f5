/*
 * Passes each checked change of the beauty switch straight to enableBeauty; nothing happens while
 * videoManager is null.
 */
package com.galleza.soulmatch.link

import android.widget.CompoundButton

class BeautyToggleListener(private val outer: BeautySettingRunnable) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        outer.activity.videoManager?.enableBeauty(isChecked)
    }
}
