/*
 * Toggles the chat input between text mode and voice mode on each guarded tap. The current
 * visibility of messageListAudioText picks the direction, and then three views change together on
 * the main thread. Each view is looked up with findViewById on every tap, so no view reference is
 * kept between clicks.
 */
package com.galleza.soulmatch

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import app.cache.attachToView
import app.click.ClickGuard
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class InitKeyboardAudioClickListener(private val activity: IMMessageListActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        if (ClickGuard.isFastClick(v)) return
        GlobalScope.launch(Dispatchers.Main) {
            val audioText = activity.findViewById<TextView>(R.id.messageListAudioText)
            // A visible audio text means voice mode is on. Going back to typing shows the edit
            // field and sets the icon to the audio drawable, which the user taps to return to
            // voice.
            if (audioText.visibility == View.VISIBLE) {
                activity.findViewById<AppCompatEditText>(R.id.messageListText).visibility = View.VISIBLE
                activity.findViewById<TextView>(R.id.messageListAudioText).visibility = View.GONE
                activity.findViewById<ImageView>(R.id.messageListAudioChangeIv)
                    .setImageResource(com.galleza.localmeet.R.drawable.message_input_audio)
            } else {
                // Entering voice mode hides the edit field and sets the keyboard icon. The
                // drawables come from com.galleza.localmeet.R, not the local R.
                activity.findViewById<TextView>(R.id.messageListAudioText).visibility = View.VISIBLE
                activity.findViewById<AppCompatEditText>(R.id.messageListText).visibility = View.GONE
                activity.findViewById<ImageView>(R.id.messageListAudioChangeIv)
                    .setImageResource(com.galleza.localmeet.R.drawable.message_input_keyboard)
            }
        }.attachToView(v)
    }
}
