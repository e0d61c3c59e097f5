/*
 * Opens the beauty settings panel of VideoLinkOne2OneActivity and binds its controls: a close
 * button that hides the panel, an enable toggle, and six sliders whose listeners are built with
 * this runnable, so they reach the activity through it. Each control is first set to its default
 * value and only then given its listener.
 */
package com.galleza.soulmatch.link

import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import app.cache.attachToView
import com.galleza.soulmatch.R
import app.click.ClickGuard
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class BeautySettingRunnable(val activity: VideoLinkOne2OneActivity) : Runnable {
    override fun run() {
        activity.findViewById<LinearLayout>(R.id.link_beauty_setting).visibility = View.VISIBLE

        // A click that ClickGuard reports as too fast is dropped; otherwise the panel is hidden in
        // a coroutine on the main thread, and that job is passed to attachToView with the clicked
        // view.
        activity.findViewById<ImageView>(R.id.link_beauty_setting_close).setOnClickListener { view ->
            if (ClickGuard.isFastClick(view)) {
                return@setOnClickListener
            }
            val mainScope = GlobalScope.launch(Dispatchers.Main) {
                activity.findViewById<LinearLayout>(R.id.link_beauty_setting).visibility = View.GONE
            }
            mainScope attachToView view
        }

        // The box is checked before its listener is attached, so BeautyToggleListener does not
        // receive this initial state.
        activity.findViewById<CheckBox>(R.id.enable_beauty).isChecked = true
        activity.findViewById<CheckBox>(R.id.enable_beauty).setOnCheckedChangeListener(BeautyToggleListener(this))
        // Each default is a fraction of the slider's max, cut down by toInt: with max 255, 0.66f
        // gives 168.3, which is stored as 168, and ratio_pink at 1.0f sits exactly at max.
        activity.findViewById<SeekBar>(R.id.ratio_smooth).progress = (0.66f * activity.findViewById<SeekBar>(R.id.ratio_smooth).max).toInt()
        activity.findViewById<SeekBar>(R.id.ratio_smooth).setOnSeekBarChangeListener(BeautyParam1SeekListener(this))
        activity.findViewById<SeekBar>(R.id.ratio_white).progress = (0.86f * activity.findViewById<SeekBar>(R.id.ratio_white).max).toInt()
        activity.findViewById<SeekBar>(R.id.ratio_white).setOnSeekBarChangeListener(BeautyParam2SeekListener(this))
        activity.findViewById<SeekBar>(R.id.ratio_pink).progress = (1.0f * activity.findViewById<SeekBar>(R.id.ratio_pink).max).toInt()
        activity.findViewById<SeekBar>(R.id.ratio_pink).setOnSeekBarChangeListener(BeautyParam4SeekListener(this))
        activity.findViewById<SeekBar>(R.id.ratio_redden).progress = (0.4f * activity.findViewById<SeekBar>(R.id.ratio_redden).max).toInt()
        activity.findViewById<SeekBar>(R.id.ratio_redden).setOnSeekBarChangeListener(BeautyParam3SeekListener(this))

        activity.findViewById<SeekBar>(R.id.ratio_thin).progress = (0.54f * activity.findViewById<SeekBar>(R.id.ratio_thin).max).toInt()
        activity.findViewById<SeekBar>(R.id.ratio_thin).setOnSeekBarChangeListener(FaceReshapeSeekListener(this))
        activity.findViewById<SeekBar>(R.id.ratio_enlarge).progress = (0.32f * activity.findViewById<SeekBar>(R.id.ratio_enlarge).max).toInt()
        activity.findViewById<SeekBar>(R.id.ratio_enlarge).setOnSeekBarChangeListener(EnlargeRatioListener(this))
    }

}
