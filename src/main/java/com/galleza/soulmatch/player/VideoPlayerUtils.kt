/*
 * Drives one AsyncVideoPlayer onto the surface of a TextureRenderView through a small state
 * machine. play, pause and stop go to currentState, one of five PlayState objects, and each state
 * picks the next one by reassigning currentState. All states share url, renderView, player and the
 * callbacks. Playback starts only when url is non-blank, a view is attached and its surface is
 * available. Otherwise the machine waits in waitPlayState until the surface listener resumes it.
 * Stopping from the playing state ends in destroyState, where every call only logs.
 */
package com.galleza.soulmatch.player

import android.graphics.SurfaceTexture
import android.view.TextureView
import com.galleza.soulmatch.buildLogMessage
import com.galleza.soulmatch.custom.TextureRenderView
import com.quavatro.meelivevideo.VideoPlayer
import app.base.core.common.context.GlobalContext
import app.log.Logger2
import app.videocache.CacheUtils
import app.videocache.SvCacheManager
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import tv.danmaku.ijk.media.player.IMediaPlayer

@Suppress("UNUSED", "MemberVisibilityCanBePrivate")
class VideoPlayerUtils {

    /**
     * Replaced by attachRenderView and cleared by stopVideo and reset; playFromStart requires it
     * to be non-null.
     */
    private var renderView: TextureRenderView? = null
    /**
     * Rebuilt on every playFromStart; the old instance is released synchronously there, but on
     * Dispatchers.IO in stopVideo and reset.
     */
    private var player: AsyncVideoPlayer? = null
    private var onRecoverCallback: (() -> Unit)? = null
    private var onFirstFrameCallback: (() -> Unit)? = null
    private var onErrorCallback: (() -> Unit)? = null
    private var onDestroyCallback: (() -> Unit)? = null
    /**
     * The state objects are created once and compared by identity in play, isPaused and the
     * surface listener.
     */
    private val playingState: PlayState = PlayingState()
    private val waitPlayState: PlayState = WaitPlayState()
    private val pauseState: PlayState = PauseState()
    private val stopState: PlayState = StopState()
    private val destroyState: PlayState = DestroyState()
    /**
     * Starting in stopState lets the first play attach the view and go straight to playFromStart.
     */
    private var currentState: PlayState = stopState

    private var url: String = ""

    init {
        // Each instance registers its own listener on VideoPlayer; completed cache downloads are
        // only logged.
        VideoPlayer.setCacheDownloadInfoListener(this::onCacheDownload)
    }

    /**
     * loopPlay takes effect only in the paused state. There, true forces a restart even for the
     * same url and view; every other state ignores it.
     */
    fun play(url: String?, view: TextureRenderView?, loopPlay: Boolean = false) {
        if (currentState == pauseState) {
            (pauseState as PauseState).playInternal(url, view, loopPlay)
        } else {
            currentState.play(url, view)
        }
    }

    fun pause() {
        currentState.pause()
    }

    /**
     * Leaves currentState unchanged, so the next call is handled by whichever state was active.
     */
    fun reset() {
        renderView?.let { tv ->
            tv.setSurfaceTextureListener(null)
            tv.releaseSurface()
            renderView = null
        }
        player?.let {
            // The listeners are cleared before release, so the released player sends no more
            // events into this object.
            GlobalScope.launch(Dispatchers.IO) {
                it.setVideoRotationChangedEventListener(null)
                it.setVideoSizeChangedListener(null)
                it.setEventListener(null)
                it.release()
            }
        }
        // A blank url makes isReadyToPlay false, so a later resume or restart falls back to
        // stopState.
        url = ""
    }

    fun stop() {
        currentState.stop()
    }

    fun setOnFirstFrameCallback(function: (() -> Unit)?) {
        onFirstFrameCallback = function
    }

    fun setOnErrorCallback(function: (() -> Unit)?) {
        onErrorCallback = function
    }

    fun setOnRecoverCallback(function: (() -> Unit)?) {
        onRecoverCallback = function
    }

    fun setOnDestroyCallback(function: (() -> Unit)?) {
        onDestroyCallback = function
    }

    fun isPaused(): Boolean {
        return currentState == pauseState
    }

    /**
     * Installed on each view by attachRenderView.
     */
    private val surfaceListener = object : TextureView.SurfaceTextureListener {
        override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) = Logger2
            .log(buildLogMessage("textureViewAvailable playStateWaitPlay: ${currentState == waitPlayState} urlIsBlank: ${url.isNotBlank()}"))
            .also {
                // Only a waiting state with a url restarts here. WaitPlayState.play ignores its
                // arguments and calls playFromStart.
                if (currentState == waitPlayState && url.isNotBlank()) {
                    (waitPlayState as WaitPlayState).play()
                }
            }

        override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) = Unit

        // From playing or waiting, pause moves to pauseState. A later play with the same url and
        // view resumes, but finds the surface unavailable and goes to waitPlayState; when the
        // surface returns, playback restarts from the start.
        override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
            Logger2.log("textureViewDestroy")
            onDestroyCallback?.invoke()
            currentState.pause()
            // Returning true tells TextureView that no more rendering will happen into this
            // SurfaceTexture.
            return true
        }

        override fun onSurfaceTextureUpdated(surface: SurfaceTexture) = Unit
    }

    /**
     * Releases the previous view's surface even when the same view is passed again.
     */
    private fun attachRenderView(view: TextureRenderView) {
        renderView?.let { tempView ->
            tempView.setSurfaceTextureListener(null)
            tempView.releaseSurface()
        }
        view.setSurfaceTextureListener(surfaceListener)
        renderView = view
    }

    private fun onCacheDownload(ip: String, vid: String) {
        Logger2.log(buildLogMessage("缓存下载完成 arg: $ip, arg1: $vid"))
    }

    private fun onVideoRotationChange(rotation: Int) {
        renderView?.setVideoRotation(rotation)
    }

    private fun onVideoSizeChange(width: Int, height: Int) {
        renderView?.setVideoSize(width, height)
    }

    /**
     * Codes 6 and 16 both fire the first-frame callback, and 602 and 603 fire the recover
     * callback; any other code is only logged.
     */
    private fun onVideoEvent(arg: Int) {
        Logger2.log(buildLogMessage("onVideoEvent event: $arg"))
        when (arg) {
            6 -> {
                onFirstFrameCallback?.invoke()
            }
            16 -> {
                onFirstFrameCallback?.invoke()
            }
            602 -> {
                onRecoverCallback?.invoke()
            }
            603 -> {
                onRecoverCallback?.invoke()
            }
        }
    }

    /**
     * Pauses through the current state and returns true so that the error counts as handled.
     */
    private fun onError(player: IMediaPlayer, what: Int, extra: Int): Boolean {
        currentState.pause()
        onErrorCallback?.invoke()
        return true
    }

    private abstract inner class PlayState {
        abstract fun play(url: String? = null, view: TextureRenderView? = null)

        abstract fun pause()

        abstract fun stop()

        /**
         * With url "a.mp4" and an attached view whose surface is unavailable, the result is
         * waitPlayState. With a blank url it is stopState. The callers assign the result to
         * currentState.
         */
        fun resumePlay(): PlayState {
            return if (!isReadyToPlay()) {
                stopState
            } else if (renderView?.isAvailable == true) {
                if (player == null) {
                    Logger2.log(buildLogMessage("resumePlay videoPlayer is null"))
                }
                player?.resume()
                playingState
            } else {
                Logger2.log(buildLogMessage("textureView is not available change to waitPlay"))
                waitPlayState
            }
        }

        /**
         * Returns the next state like resumePlay, but always discards the existing player and
         * builds a fresh one that reports to this object.
         */
        fun playFromStart(): PlayState {
            return if (!isReadyToPlay()) {
                stopState
            } else if (renderView?.isAvailable == true) {
                player?.let { player ->
                    player.setVideoRotationChangedEventListener(null)
                    player.setVideoSizeChangedListener(null)
                    player.setEventListener(null)
                    player.ijkMediaPlayer?.setOnErrorListener(null)
                    player.release()
                }
                player = AsyncVideoPlayer.newInstance(GlobalContext.getApplication()).apply {
                    setVideoRotationChangedEventListener(this@VideoPlayerUtils::onVideoRotationChange)
                    setVideoSizeChangedListener(this@VideoPlayerUtils::onVideoSizeChange)
                    setEventListener(this@VideoPlayerUtils::onVideoEvent)
                    // Looping is enabled here regardless of the loopPlay argument.
                    setLoopPlay(true)
                    ijkMediaPlayer.setOnErrorListener(this@VideoPlayerUtils::onError)
                    setPlayerCachePreload(CacheUtils.getCacheDir(), 52428800) // 50MB
                    setStreamType(VideoPlayer.PlayerStreamType.PLAYER_STREAM_TYPE_VOD)
                    setStreamUrl(this@VideoPlayerUtils.url, false)
                    // isReadyToPlay above already checked that renderView is not null.
                    setDisplay(renderView!!.surface)
                    start()
                    // Plays from the url's cache file only when SvCacheManager is disabled.
                    if (SvCacheManager.getInstance().isEnabled.not()) {
                        playCache(CacheUtils.getCacheFile(this@VideoPlayerUtils.url), this@VideoPlayerUtils.url)
                    }
                }
                playingState
            } else {
                Logger2.log(buildLogMessage("textureView is not available change to waitPlay"))
                waitPlayState
            }
        }

        /**
         * Does not change state; the caller sets currentState.
         */
        fun pauseVideo() {
            if (player == null) {
                Logger2.log(buildLogMessage("pauseVideo videoPlayer is null"))
            }
            player?.pause()
        }

        /**
         * Ends in destroyState and clears every callback except onDestroyCallback; PauseState.stop
         * then overrides the state with stopState.
         */
        fun stopVideo() {
            if (player == null) {
                Logger2.log(buildLogMessage("stopVideo videoPlayer is null"))
            }
            renderView?.let { tv ->
                tv.setSurfaceTextureListener(null)
                tv.releaseSurface()
                renderView = null
            }
            player?.let {
                GlobalScope.launch(Dispatchers.IO) {
                    it.setVideoRotationChangedEventListener(null)
                    it.setVideoSizeChangedListener(null)
                    it.setEventListener(null)
                    it.release()
                }
            }
            onRecoverCallback = null
            onErrorCallback = null
            onFirstFrameCallback = null
            currentState = destroyState
        }

        /**
         * Does not check surface availability; resumePlay and playFromStart test
         * renderView.isAvailable separately.
         */
        fun isReadyToPlay(): Boolean {
            return url.isNotBlank() && renderView != null
        }
    }

    /**
     * Open so that WaitPlayState inherits pause and stop.
     */
    private open inner class PlayingState : PlayState() {

        override fun play(url: String?, view: TextureRenderView?) {
            // 仅当 url 非空，且 video 或 view 发生新变化时，才进行播放操作
            if (url.isNullOrBlank()) {
                return
            }
            // A repeated play with the same url and view does nothing, so playback is not
            // restarted.
            if (url != this@VideoPlayerUtils.url || view != renderView) {
                // A null view keeps the current renderView.
                view?.let { attachRenderView(it) }
                this@VideoPlayerUtils.url = url
                Logger2.log(buildLogMessage("action: playFromStart, state: play"))
                currentState = playFromStart()
            }
        }

        override fun pause() {
            Logger2.log(buildLogMessage("action: pause, state: play"))
            pauseVideo()
            currentState = pauseState
        }

        override fun stop() {
            Logger2.log(buildLogMessage("action: stop, state: play"))
            stopVideo()
        }

    }

    /**
     * Reached when the surface was unavailable; the surface listener calls play() with no
     * arguments once it appears.
     */
    private inner class WaitPlayState : PlayingState() {
        override fun play(url: String?, view: TextureRenderView?) {
            currentState = playFromStart()
        }
    }

    private inner class PauseState : PlayState() {

        override fun play(url: String?, view: TextureRenderView?) {
            playInternal(url, view, false)
        }

        fun playInternal(url: String?, view: TextureRenderView?, loopPlay: Boolean) {
            // Example: paused on "a.mp4" with view V, play("a.mp4", V) resumes, while
            // play("b.mp4", V) or loopPlay=true restarts from the start.
            currentState = if (url == this@VideoPlayerUtils.url && view == renderView && !loopPlay) {
                Logger2.log(buildLogMessage("action: resumePlay, state: pause"))
                resumePlay()
            } else {
                view?.let { attachRenderView(it) }
                // A blank url keeps the previous url, so play(null, newView) restarts the same
                // video on the new view.
                if (!url.isNullOrBlank()) {
                    this@VideoPlayerUtils.url = url
                }
                Logger2.log(buildLogMessage("action: playFromStart, state: pause"))
                playFromStart()
            }
        }

        override fun pause() {
            Logger2.log(buildLogMessage("action: pause, state: pause"))
        }

        /**
         * Replaces the destroyState set by stopVideo, so a later play can start again.
         */
        override fun stop() {
            Logger2.log(buildLogMessage("action: stop, state: pause"))
            stopVideo()
            currentState = stopState
        }

    }

    /**
     * The initial state; play always restarts and keeps the old url when the new one is blank.
     */
    private inner class StopState : PlayState() {

        override fun play(url: String?, view: TextureRenderView?) {
            if (!url.isNullOrBlank()) {
                this@VideoPlayerUtils.url = url
            }
            view?.let { attachRenderView(it) }
            currentState = playFromStart()
        }

        override fun pause() {
            Logger2.log(buildLogMessage("action: pause, state: stop"))
        }

        override fun stop() {
            Logger2.log(buildLogMessage("action: stop, state: stop"))
        }

    }

    /**
     * Reached by stopping from the playing state; every call here only logs, so this instance no
     * longer plays.
     */
    private inner class DestroyState : PlayState() {
        override fun play(url: String?, view: TextureRenderView?) {
            Logger2.log(buildLogMessage("action: play, state: destroy"))
        }

        override fun pause() {
            Logger2.log(buildLogMessage("action: pause, state: destroy"))
        }

        override fun stop() {
            Logger2.log(buildLogMessage("action: stop, state: destroy"))
        }
    }
}
