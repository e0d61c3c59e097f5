/*
 * Shows an incoming voice message inside the shared incoming-message row and runs a frame
 * animation while it plays. buildContent inflates the layout once and caches its views.
 * bindMessage fills them for each message and wires a tap that plays or pauses, hides the unread
 * dot and fires action 8. Playback events arrive through onVideoEvent, and detaching stops
 * playback before releasing it.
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
import app.cache.attachToView
import app.chat.holder.VoiceMessageHost
import app.floatwindow.audio.AudioPlayer
import com.galleza.localmeet.R
import com.galleza.soulmatch.bean.MessageBean
import app.click.ClickGuard
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlin.math.min

class IMIncomingVoiceMessageViewHolder(itemView: View) : IMIncomingMessageViewHolder(itemView), VoiceMessageHost {
    /**
     * Player and worker are only stored here so that the VoiceMessageHost accessors can set and
     * return them.
     */
    private var player: AudioPlayer? = null
    private var handler: Handler? = null
    override fun getAudioPlayer() = player
    override fun setAudioPlayer(audioPlayer: AudioPlayer?) { player = audioPlayer }
    override fun getWorker() = handler
    override fun setWorker(worker: Handler?) { handler = worker }
    lateinit var layout: View
    lateinit var delete: View
    lateinit var animation: AnimationDrawable
    lateinit var duration: TextView

    override fun buildContent(content: FrameLayout) {
        View.inflate(itemView.context, R.layout.message_list_incoming_voice, content)
        delete = content.findViewById(R.id.message_item_incoming_voice_delete)
        layout = content.findViewById(R.id.message_item_incoming_voice)
        val animationView = content.findViewById<ImageView>(R.id.voice_animation)
        duration = content.findViewById(R.id.voice_duration)
        // The cast needs the layout's ImageView drawable to be an AnimationDrawable; any other
        // drawable throws ClassCastException.
        animation = animationView.drawable as AnimationDrawable
        animation.selectDrawable(0)
    }

    @SuppressLint("SetTextI18n")
    override fun bindMessage(message: MessageBean, actions: SparseArray<(MessageBean) -> Unit>): IMMessageViewHolder {
        super.bindMessage(message, actions)
        // Holders are recycled, so any animation left running for an earlier message is stopped
        // and rewound to frame 0.
        animation.stop()
        animation.selectDrawable(0)
        unread.visibility = View.GONE
        // Illegal messages show only the delete view, and the duration and tap handler are
        // skipped.
        if (message.isIllegal()){
            delete.visibility = View.VISIBLE
            layout.visibility = View.GONE
        }else{
            delete.visibility = View.GONE
            layout.visibility = View.VISIBLE
            val d = message.contentBody.audio_content.duration
            // The shown length is capped at 60, so a duration of 75 renders as 60'' and 12 as
            // 12''.
            duration.text = "${min(d, 60)}''"
            if(message.hasRead()==false){
                unread.visibility = View.VISIBLE
            }
            // ClickGuard drops rapid repeat taps. Otherwise a main-thread coroutine toggles
            // playback, hides the dot and then reports the read, in that order.
            content.setOnClickListener(View.OnClickListener {
                if (ClickGuard.isFastClick(it)) {
                    return@OnClickListener
                }
                GlobalScope.launch(Dispatchers.Main) {
                    playOrPauseAsync(message)
                    unread.visibility = View.GONE
                    // 8：语音消息已读
                    actions[8](message)
                }.attachToView(it)
            })
        }
        return this
    }

    /**
     * unbindMessage stops playback before unbindContent calls release, so stop always comes first.
     */
    override fun onViewDetached(message: MessageBean) {
        unbindMessage(message)
        unbindContent()
    }
    override fun unbindMessage(message: MessageBean) {
        stop(message)
        super.unbindMessage(message)
    }

    override fun unbindContent() {
        release()
        super.unbindContent()
    }

    override fun onVideoEvent(what: Int) {
        // Events for a holder that is off screen are dropped. Attached ones are posted to the
        // view's queue, so the animation changes on the UI thread.
        if(!itemView.isAttachedToWindow){
            return
        }
        itemView.post(object : Runnable {
            override fun run() {
                // 603 开始动画，18 停止并复位动画
                if (what == 603) {
                    animation.start()
                } else if (what == 18) {
                    animation.stop()
                    animation.selectDrawable(0)
                }
            }
        })
    }

    /**
     * These four overrides only forward to the inherited implementations.
     */
    override fun playOrPause(message: MessageBean) {
        super.playOrPause(message)
    }

    override fun playOrPauseAsync(message: MessageBean) {
        super.playOrPauseAsync(message)
    }

    override fun stop(message: MessageBean) {
        super.stop(message)
    }

    override fun release() {
        super.release()
    }
}
