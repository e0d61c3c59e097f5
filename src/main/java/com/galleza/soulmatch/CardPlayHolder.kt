/*
 * Plays one card: the voice track goes through an AudioPlayer, which also feeds the progress bar
 * and decides the play state, and an optional video goes through VideoPlayerUtils into a
 * TextureRenderView. Callers bind views and URLs first, which preloads the voice, then toggle
 * playback with play, pause or clickAction. stop resets playback but keeps everything bound, while
 * release drops URLs, views and the listener.
 */
package com.galleza.soulmatch

import android.view.View
import android.widget.ProgressBar
import app.log.Logger2
import app.floatwindow.audio.AudioPlayer
import app.floatwindow.audio.AudioPreloader
import app.floatwindow.card.play.CardPlayListener
import com.facebook.drawee.view.SimpleDraweeView
import com.galleza.soulmatch.custom.HomeBigAvatarView
import com.galleza.soulmatch.custom.TextureRenderView
import com.galleza.soulmatch.player.VideoPlayerUtils

class CardPlayHolder {

    enum class PlayState {
        PLAY,
        PAUSE,
        STOP;
        /**
         * Ordinals run PLAY, PAUSE, STOP, so isAtLeast(PLAY) holds only for PLAY, while every
         * state is at least STOP.
         */
        fun isAtLeast(state: PlayState): Boolean {
            return compareTo(state) <= 0
        }
    }

    private var voiceUrl = ""
    private var videoUrl = ""

    private var position: Int = -1
    private var positionChanged: Boolean = false
    var textureView: TextureRenderView? = null
    var avatarView: HomeBigAvatarView? = null
    var placeholderView: View? = null
    private var cardImage: SimpleDraweeView? = null
    private var progressBar: ProgressBar? = null
    var listener: CardPlayListener? = null

    private var lastPauseTime: Long = 0L

    /**
     * The card image covers the video on error and is hidden, after setCardImageVisible's delay,
     * once a first frame arrives or playback recovers.
     */
    private val playerUtils: VideoPlayerUtils = VideoPlayerUtils().apply {
        setOnErrorCallback {
            setCardImageVisible(true)
        }
        setOnRecoverCallback {
            setCardImageVisible(false)
        }
        setOnFirstFrameCallback {
            setCardImageVisible(false)
        }
    }

    /**
     * Copies duration and position into the bar and reschedules itself every 100 ms; the loop ends
     * once progressBar becomes null.
     */
    fun setupProgressBar() {
        progressBar?.apply {
            max = progressTimer.duration().toInt()
            progress = progressTimer.currentPosition().toInt()
            postDelayed({ setupProgressBar() }, 100)
        }
    }

    fun bind(image: SimpleDraweeView, voiceUrl: String, renderView: TextureRenderView, videoUrl: String) {
        this.textureView = renderView
        this.cardImage = image
        setVideoUrl(videoUrl)
        setVoiceUrl(voiceUrl)
    }

    /**
     * Lets play fire onPlayStart only for a new position, e.g. 3 then 4, not 3 then 3.
     */
    fun setPosition(pos: Int) {
        positionChanged = position != pos
        position = pos
    }


    fun pause() {
        // Pauses within 500 ms of the previous one are ignored; clickAction zeroes lastPauseTime
        // so a tap always gets through.
        if (System.currentTimeMillis() - lastPauseTime < 500) {
            return
        }
        progressTimer.pause()
        playerUtils.pause()
        avatarView?.stopAvatar()
        playState = PlayState.PAUSE
        lastPauseTime = System.currentTimeMillis()
    }

    val clickAction: () -> Unit = {
        if (playState.isAtLeast(PlayState.PLAY)) {
            placeholderView?.visibility = View.VISIBLE
            positionChanged = false
            lastPauseTime = 0L
            pause()
        } else {
            play()
        }
    }

    fun play() {
        Logger2.log(buildLogMessage("播放卡片 position=$position, texture=$textureView"))
        // A voice URL is required; the video URL may be blank.
        if (playState != PlayState.PLAY && voiceUrl.isNotBlank()) {
            playerUtils.play(videoUrl, textureView, true)

            progressTimer.start()
            if (positionChanged) {
                listener?.onPlayStart()
            }
            avatarView?.startAvatar()
            placeholderView?.visibility = View.INVISIBLE
            // The state is set to PAUSE explicitly because pause may return early inside its 500
            // ms window.
            if (progressTimer.isPlaying()) {
                playState = PlayState.PLAY
            } else {
                pause()
                playState = PlayState.PAUSE
            }
        }
    }

    var playState: PlayState = PlayState.STOP

    fun release() {
        setVoiceUrl("")
        setVideoUrl("")
        cardImage = null
        textureView = null
        playerUtils.stop()
        progressTimer.release()
        progressBar = null
        playState = PlayState.STOP
        avatarView = null
        listener = null
    }

    fun setVideoUrl(video: String) {
        // A new non-blank video shows the card image until the first-frame callback hides it.
        if (videoUrl == video) {
            return
        }
        videoUrl = video
        if (videoUrl.isBlank()) {
            return
        }
        setCardImageVisible()
    }

    fun setVoiceUrl(voice: String) {
        if (voiceUrl == voice) {
            return
        }
        voiceUrl = voice
        if (voice.isBlank()) {
            return
        }
        AudioPreloader.preload(voiceUrl)
        progressTimer.prepare(voiceUrl)
    }

    fun setProgressBar(progress: ProgressBar?) {
        progress?.apply {
            post {
                setupProgressBar()
            }
        }
        progressBar = progress
    }

    /**
     * Showing is posted at once, but hiding waits 500 ms.
     */
    fun setCardImageVisible(visible: Boolean = true) {
        if (visible) {
            cardImage?.post {
                cardImage?.visibility = View.VISIBLE
            }
        } else {
            cardImage?.postDelayed({
                cardImage?.visibility = View.INVISIBLE
            }, 500L)
        }
    }

    private val progressTimer: AudioPlayer = AudioPlayer()

    /**
     * Unlike release, leaves URLs, views and listener bound, and reports onPlayStop.
     */
    fun stop() {
        progressTimer.stop()
        playerUtils.reset()
        listener?.onPlayStop()
        avatarView?.stopAvatar()
        playState = PlayState.STOP
    }

}
