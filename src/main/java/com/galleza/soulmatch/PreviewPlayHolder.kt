/*
 * Controls an inline video preview drawn over a cover image and a texture surface, and keeps its
 * own play state next to the player. bind stores the views before the URL, and clickListener
 * switches between play and pause. The player's callbacks show the cover on error and hide it
 * after recovery or after the first frame, and release clears everything and sets the state back
 * to STOP.
 */
package com.galleza.soulmatch

import android.view.View
import app.log.Logger2
import com.facebook.drawee.view.SimpleDraweeView
import com.galleza.soulmatch.custom.TextureRenderView
import com.galleza.soulmatch.player.VideoPlayerUtils

class PreviewPlayHolder {

    private var image: SimpleDraweeView? = null

    var coverView: View? = null

    var lastPauseTime: Long = 0

    private var renderView : TextureRenderView? = null

    /**
     * Setting the same URL again does nothing, and a blank URL is stored without touching the
     * cover, so release can clear it quietly.
     */
    var videoUrl: String = ""
        set(value) {
            if (field == value) return
            field = value
            if (field.isBlank()) return
            updateCoverVisibility(true)
        }

    val clickListener : () -> Unit  =  {
        if (state.isAtLeast(PlayState.PLAY)) {
            coverView?.visibility = View.VISIBLE
            pause()
        } else {
            play()
        }
    }

    private val player = VideoPlayerUtils().apply {
        setOnErrorCallback {
            updateCoverVisibility(true)
        }
        setOnRecoverCallback {
            updateCoverVisibility(false)
        }
        setOnFirstFrameCallback {
            updateCoverVisibility(false)
        }
    }

    var state: PlayState = PlayState.STOP

    fun bind(image: SimpleDraweeView, renderView: TextureRenderView, videoUrl: String) {
        this.renderView = renderView
        this.image = image
        this.videoUrl = videoUrl
    }

    fun pause() {
        // 500ms 内的重复暂停忽略
        if ((System.currentTimeMillis() - lastPauseTime) < 500)
            return
        player.pause()
        state = PlayState.PAUSE
        lastPauseTime = System.currentTimeMillis()
    }

    fun play() {
        Logger2.log(buildLogMessage("播放视频 texture=$renderView"))
        // The log line is written even when the video is already playing and the call returns
        // here.
        if (state == PlayState.PLAY)
            return
        player.play(videoUrl, renderView, true)
        coverView?.visibility = View.INVISIBLE
        state = PlayState.PLAY
    }

    fun release() {
        videoUrl = ""
        image = null
        this.renderView = null
        player.stop()
        state = PlayState.STOP
    }

    // 出错时立即显示封面，否则延迟 500ms 隐藏封面
    fun updateCoverVisibility(isError: Boolean = true) {
        if (isError == true) {
            // The posted actions read image when they run, so once release has set it to null, a
            // pending show or hide does nothing.
            image?.post {
                image?.visibility = View.VISIBLE
            }
        } else {
            image?.postDelayed(  {
                image?.visibility = View.INVISIBLE
            }, 500)
        }
    }


    enum class PlayState {

        PLAY,

        PAUSE,

        STOP;

        fun isAtLeast(state: PlayState): Boolean {
            // The ordinals run PLAY, PAUSE, STOP, so a state passes when it comes at or before the
            // argument: PAUSE.isAtLeast(STOP) is true and PAUSE.isAtLeast(PLAY) is false.
            return compareTo(state) <= 0
        }
    }
}
