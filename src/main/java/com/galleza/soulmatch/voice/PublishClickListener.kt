/*
 * Starts publishing on click. On the main thread it resets the activity's state, stops the
 * background and avatar playback, begins the upload with accompaniment, and sends a tracking event
 * with the user, script and background ids.
 */
package com.galleza.soulmatch.voice

import android.view.View
import app.cache.attachToView
import i.f.c.voicecard.track.VoiceCardTrackSender
import app.click.ClickGuard
import com.galleza.localmeet.R
import app.login.UserManager
import com.galleza.soulmatch.custom.HomeBigAvatarView
import com.galleza.soulmatch.voice.track.PublishClickTrack
import com.galleza.soulmatch.voice.widget.ScriptBackgroundView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class PublishClickListener(private val activity: VoiceCardCreateActivity) :
    View.OnClickListener {
    override fun onClick(view: View) {
        if (ClickGuard.isFastClick(view)) return
        GlobalScope.launch(Dispatchers.Main) {
            activity.resetState()
            activity.findViewById<ScriptBackgroundView>(R.id.script_background).stopPlayback()
            activity.findViewById<HomeBigAvatarView>(R.id.voice_avatar).stopAvatar()
            activity.uploadVoiceWithAccompany()
            // The background is read after uploadVoiceWithAccompany returns, and its id is sent as
            // 0 when scriptModel.background() is null.
            val background = activity.scriptModel.background()
            VoiceCardTrackSender.send(
                PublishClickTrack(
                    UserManager.ins().uid, activity.scriptModel.id().toString(),
                    (background?.id ?: 0).toString()
                )
            )
        }.attachToView(view)
    }
}
