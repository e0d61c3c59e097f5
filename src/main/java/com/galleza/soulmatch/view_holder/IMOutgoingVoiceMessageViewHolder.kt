/*
 * Shows an outgoing voice message and implements VoiceMessageHost, so shared playback code can
 * keep its player and handler on the holder. bindMessage resets the voice animation. For illegal
 * messages it shows the delete view; otherwise it shows the duration and a tap handler that calls
 * playOrPauseAsync. onVideoEvent receives playback event codes and drives the animation on the
 * view's thread. On detach, playback is stopped, then released, then the base content is unbound,
 * in that order.
 */
package com.galleza.soulmatch.view_holder

import android.annotation.SuppressLint
import android.graphics.drawable.AnimationDrawable
import android.os.Handler
import android.util.SparseArray
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import app.click.ClickGuard
import app.floatwindow.audio.AudioPlayer
import app.cache.attachToView
import app.chat.holder.VoiceMessageHost
import com.galleza.localmeet.R
import com.galleza.soulmatch.bean.MessageBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlin.math.min

class IMOutgoingVoiceMessageViewHolder(itemView: View) : IMOutgoingMessageViewHolder(itemView), VoiceMessageHost {
    /**
     * Both fields are reached only through the VoiceMessageHost getters and setters below.
     */
    private var player: AudioPlayer? = null
    private var handler: Handler? = null
    override fun getAudioPlayer() = player
    override fun setAudioPlayer(audioPlayer: AudioPlayer?) { player = audioPlayer }
    override fun getWorker() = handler
    override fun setWorker(worker: Handler?) { handler = worker }

    lateinit var delete: View
    lateinit var layout: View
    lateinit var animation: AnimationDrawable
    lateinit var duration: TextView

    @SuppressLint("SetTextI18n")
    override fun bindMessage(message: MessageBean, actions: SparseArray<(MessageBean) -> Unit>): IMMessageViewHolder {
        super.bindMessage(message, actions)
        // reset the voice animation to its first frame
        animation.stop()
        animation.selectDrawable(0)
        if (message.isIllegal()) {
            delete.visibility = View.VISIBLE
            layout.visibility = View.GONE
        } else {
            delete.visibility = View.GONE
            layout.visibility = View.VISIBLE
            // The shown duration is capped at 60. For example, 75 shows as 60'' and 42 shows as
            // 42''.
            duration.text = "${min(message.contentBody.audio_content.duration, 60)}''"

            content.setOnClickListener { view ->
                if (ClickGuard.isFastClick(view)) {
                    return@setOnClickListener
                }
                GlobalScope.launch(Dispatchers.Main) { playOrPauseAsync(message) }
                        .attachToView(view)
            }
        }

        return this
    }

    override fun buildContent(content: FrameLayout) {
        View.inflate(itemView.context, R.layout.message_list_outgoing_voice, content)
        delete = content.findViewById(R.id.message_item_outgoing_voice_delete)
        layout = content.findViewById(R.id.message_item_outgoing_voice)
        // The ImageView's drawable must be an AnimationDrawable, or this cast throws
        // ClassCastException.
        animation = content.findViewById<ImageView>(R.id.voice_animation)
                .drawable as AnimationDrawable
        duration = content.findViewById(R.id.voice_duration)
    }

    override fun onVideoEvent(what: Int) {
        // Events that arrive after the holder's view has left the window are ignored.
        if (!itemView.isAttachedToWindow) {
            return
        }
        // post queues the change onto the view's thread, whichever thread called onVideoEvent, and
        // codes other than 603 and 18 do nothing.
        itemView.post {
            // 603 starts the voice animation, 18 stops it and resets it to the first frame
            when (what) {
                603 -> animation.start()
                18 -> {
                    animation.stop()
                    animation.selectDrawable(0)
                }
            }
        }
    }

    override fun unbindMessage(message: MessageBean) {
        stop(message)
    }

    override fun onViewDetached(message: MessageBean) {
        unbindMessage(message)
        unbindContent()
    }

    override fun unbindContent() {
        // release runs before the base unbindContent, so playback resources are freed before the
        // shared content teardown.
        release()
        super.unbindContent()
    }
}
