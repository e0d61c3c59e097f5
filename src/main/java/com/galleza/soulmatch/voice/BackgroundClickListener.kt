/*
 * Changes the voice card background on click. When the current script has a background, it replays
 * the recording with the script's accompaniment, replays the script and sends a tracking event.
 */
package com.galleza.soulmatch.voice

import android.view.View
import app.cache.attachToView
import i.f.c.voicecard.track.VoiceCardTrackSender
import app.click.ClickGuard
import app.login.UserManager
import com.galleza.soulmatch.voice.track.BackgroundChangeTrack
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class BackgroundClickListener(private val activity: VoiceCardCreateActivity) :
    View.OnClickListener {
    override fun onClick(view: View) {
        if (ClickGuard.isFastClick(view)) return
        GlobalScope.launch(Dispatchers.Main) {
            val script = activity.scriptModel.data.value
            // Nothing happens when no script is loaded or getBackground(true) returns null.
            if (script != null && script.getBackground(true) != null) {
                val path = activity.recordModel.path()
                // A local accompaniment, when set, is used in place of script.accompany.
                val accompany = script.local ?: script.accompany
                activity.playVoiceAsync(path, accompany)
                activity.playWithScript(script, true, false)
                // The event carries the id from getBackground(false), or 0 when that returns null.
                VoiceCardTrackSender.send(
                    BackgroundChangeTrack(
                        UserManager.ins().uid, script.id.toString(),
                        (script.getBackground(false)?.id ?: 0).toString()
                    )
                )
            }
        }.attachToView(view)
    }
}
