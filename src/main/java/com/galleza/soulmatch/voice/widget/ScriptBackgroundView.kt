/*
 * Background layer for a script: a still image, a video drawn on a TextureRenderView placed behind
 * it, and a separate audio track. updateContent decides which of the three run from the non-blank
 * URLs. Player callbacks show the image when the video fails and hide it once the video recovers
 * or shows its first frame. Both players are released when the view leaves the window.
 */
package com.galleza.soulmatch.voice.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import app.floatwindow.audio.AudioPlayer
import app.log.Logger
import com.galleza.soulmatch.R
import com.galleza.soulmatch.custom.TextureRenderView
import com.galleza.soulmatch.player.VideoPlayerUtils
import com.quavatro.cyvozo.fresco.widget.SafetySimpleDraweeView

class ScriptBackgroundView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
        ) : FrameLayout(context, attrs, defStyleAttr) {
    object ErrorLogListener : AudioPlayer.OnErrorListener {
        override fun onError() {
            Logger.info("VoicePlayerUtils error return.")
        }
    }

    private val audioPlayer = AudioPlayer()
    private val player = VideoPlayerUtils()
    private var renderView: TextureRenderView? = null

    val audio: AudioPlayer
        get() = audioPlayer

    init {
        View.inflate(context, com.galleza.localmeet.R.layout.script_background_view, this)
        // Visibility changes are posted to the view's message queue, so they run on the UI thread
        // whatever thread the player calls back on.
        player.setOnErrorCallback {
            findViewById<SafetySimpleDraweeView?>(R.id.script_image)?.post {
                findViewById<SafetySimpleDraweeView>(R.id.script_image)?.visibility = View.VISIBLE
            }
        }
        player.setOnRecoverCallback {
            findViewById<SafetySimpleDraweeView?>(R.id.script_image)?.post {
                findViewById<SafetySimpleDraweeView>(R.id.script_image)?.visibility = View.INVISIBLE
            }
        }
        player.setOnFirstFrameCallback {
            findViewById<SafetySimpleDraweeView?>(R.id.script_image)?.post {
                findViewById<SafetySimpleDraweeView>(R.id.script_image)?.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * Synchronized on this view, so playAudio and playVideo never run at the same time on one
     * instance.
     */
    @Synchronized
    fun playAudio(url: String) {
        bindAudioErrors()
        // The same URL is resumed rather than reset, so a repeated call does not restart the
        // track.
        if (url == audioPlayer.url) {
            if (!audioPlayer.isPlaying()) {
                audioPlayer.start()
            }
            return
        }
        audioPlayer.setUrl(url)
        audioPlayer.start()
    }

    fun showImage(url: String) {
        findViewById<SafetySimpleDraweeView>(R.id.script_image).visibility = View.VISIBLE
        findViewById<SafetySimpleDraweeView>(R.id.script_image).setImageURI(url)
    }

    @Synchronized
    fun playVideo(url: String) {
        ensureRenderView()
        player.play(url, renderView)
    }

    private fun bindAudioErrors() {
        audioPlayer.setOnErrorListener(ErrorLogListener)
    }

    private fun ensureRenderView() {
        // The render view is created once and reused for later videos.
        if (renderView != null) return
        val createView = TextureRenderView(context)
        val layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        layoutParams.gravity = Gravity.CENTER
        // Index 0 puts the video under the inflated children, so the image can cover it until the
        // first frame.
        addView(createView, 0, layoutParams)
        renderView = createView
    }

    fun release() {
        player.stop()
        audioPlayer.release()
    }

    /**
     * A blank string switches its layer off: the image is hidden, the video player is reset and
     * the audio is stopped.
     */
    fun updateContent(video: String, audio: String, image: String) {
        if (image.isNotBlank()) {
            showImage(image)
        } else {
            findViewById<SafetySimpleDraweeView>(R.id.script_image).visibility = View.GONE
        }
        if (video.isNotBlank()) playVideo(video) else player.reset()
        if (audio.isNotBlank()) {
            playAudio(audio)
        } else {
            audioPlayer.stop()
        }
    }

    fun stopPlayback() {
        player.reset()
        audioPlayer.stop()
    }

    override fun onDetachedFromWindow() {
        release()
        super.onDetachedFromWindow()
    }
}
