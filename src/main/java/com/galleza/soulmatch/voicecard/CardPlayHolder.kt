/*
 * Keeps one voice card's audio loop, optional video, cover image, avatar animation and overlay in
 * step. bind attaches the views and URLs. play, pause and stop then drive these parts together and
 * record the outcome in playState, while release drops the views and frees the players. Video
 * callbacks toggle the cover: it shows on error and hides once a first frame arrives or playback
 * recovers.
 */
package com.galleza.soulmatch.voicecard

import android.os.Handler
import android.os.Looper
import android.view.View
import com.facebook.drawee.view.SimpleDraweeView
import com.galleza.soulmatch.buildLogMessage
import com.galleza.soulmatch.custom.TextureRenderView
import com.galleza.soulmatch.custom.WavyAvatarView
import com.galleza.soulmatch.player.VideoPlayerUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.log.Logger2
import app.floatwindow.audio.AudioPreloader
import app.floatwindow.audio.AudioPlayer

class CardPlayHolder {

	var repeatAction: (() -> Unit)? = null
	var lastPauseTime = 0L
	private var coverImage: SimpleDraweeView? = null
	var renderView: TextureRenderView? = null
	private val handler = Handler(Looper.getMainLooper())
	/**
	 * pause posts this runnable again when it is throttled. play removes it, so a late pause
	 * cannot stop a playback that has just started.
	 */
	private val pauseRunnable = Runnable { pause() }
	var voiceUrl: String = ""
		set(value) {
			// Equal or blank URLs skip preloading, so clearing the URL in release leaves the audio
			// player's URL untouched.
			if (field == value) return
			field = value
			if (value.isBlank()) return
			AudioPreloader.preload(value)
			repeatTimer.url = value
		}

	var videoUrl: String = ""
		set(value) {
			if (field == value) return
			field = value
			if (value.isBlank()) return
			applyCoverVisible()
		}

	var cardIndex = -1
	var overlayView: View? = null
	private val videoPlayer = VideoPlayerUtils().apply {
		setOnErrorCallback {
			applyCoverVisible()
		}
		setOnRecoverCallback {
			applyCoverVisible(false)
		}
		setOnFirstFrameCallback {
			applyCoverVisible(false)
		}
	}

	private val repeatTimer = AudioPlayer().apply {
		setRepeatListener(object : AudioPlayer.RepeatListener {
			override fun onRepeat() {
				repeatAction?.invoke()
			}
		})
	}

	var avatarView: WavyAvatarView? = null

	fun setLoopEnabled(enabled: Boolean) {
	}

	/**
	 * Views are set before the URLs because the videoUrl setter shows the cover through
	 * coverImage. Otherwise the setter would reach the previous view or null.
	 */
	fun bind(image: SimpleDraweeView, voiceUrl: String, renderView: TextureRenderView, videoUrl: String) {
		this.renderView = renderView
		this.coverImage = image
		this.videoUrl = videoUrl
		this.voiceUrl = voiceUrl
	}

	var playState = PlayState.STOP

	enum class PlayState {
		PLAY,
		PAUSE,
		STOP;

		/**
		 * Lower ordinals count as further along, so isAtLeast(PLAY) holds only for PLAY, while
		 * isAtLeast(STOP) holds for all three states.
		 */
		fun isAtLeast(state: PlayState) = compareTo(state) <= 0
	}

	/**
	 * Returns the state the toggle aimed for. play can still end in PAUSE, so playState is the
	 * value that reflects the outcome.
	 */
	val playStateAction = {
		if (playState.isAtLeast(PlayState.PLAY)) {
			overlayView?.visibility = View.VISIBLE
			setLoopEnabled(false)
			pause()
			PlayState.PAUSE
		} else {
			play()
			PlayState.PLAY
		}
	}

	fun pause() {
		Logger2.debug(buildLogMessage("voiceCardFeed pause playState: $playState"))
		if (!playState.isAtLeast(PlayState.PLAY)) return
		val current = System.currentTimeMillis()
		// A pause closer than 500 ms to the last completed one is deferred. With the last pause at
		// 1000 ms and a call at 1300 ms, pause runs again at 1800 ms, and this replaces any
		// earlier pending deferral.
		if (current - lastPauseTime < 500) {
			Logger2.debug(buildLogMessage("voiceCardFeed pause fail post pause next 500ms"))
			handler.removeCallbacks(pauseRunnable)
			handler.postDelayed(pauseRunnable, 500)
			return
		}

		repeatTimer.pause()
		videoPlayer.pause()
		avatarView?.pauseAnimation()
		playState = PlayState.PAUSE
		lastPauseTime = System.currentTimeMillis()
	}

	fun play() {
		Logger2.debug(buildLogMessage("voiceCardFeed play playState=$playState, texture=$renderView"))
		if (playState.isAtLeast(PlayState.PLAY)) return
		if (voiceUrl.isBlank()) return
		handler.removeCallbacks(pauseRunnable)
		if (videoUrl.isNotBlank()) {
			renderView?.let { renderView ->
				videoPlayer.play(videoUrl, renderView)
			}
		}

		repeatTimer.play()
		avatarView?.resumeAnimation()
		overlayView?.visibility = View.INVISIBLE

		// The state follows whether the audio actually started, not merely the calls above.
		playState = if (repeatTimer.isPlaying()) {
			Logger2.debug(buildLogMessage("voiceCardFeed playing"))
			PlayState.PLAY
		} else {
			Logger2.debug(buildLogMessage("voiceCardFeed play fail"))
			pause()
			PlayState.PAUSE
		}
	}

	fun release() {
		Logger2.debug(buildLogMessage("voiceCardFeed stop playState: $playState"))
		voiceUrl = ""
		videoUrl = ""
		coverImage = null
		renderView = null
		// Audio release runs on a background dispatcher so the caller is not blocked. playState is
		// left as it was.
		GlobalScope.launch(Dispatchers.Default) {
			repeatTimer.release()
		}
		videoPlayer.stop()
		avatarView?.pauseAnimation()
		avatarView = null
	}

	/**
	 * Showing is posted at once and hiding after 500 ms. Posting runs the change on the view's UI
	 * thread, and nothing happens once release has cleared coverImage.
	 */
	fun applyCoverVisible(becomeVisible: Boolean = true) {
		if (becomeVisible) {
			coverImage?.post {
				coverImage?.visibility = View.VISIBLE
			}
		} else {
			coverImage?.postDelayed({
				coverImage?.visibility = View.INVISIBLE
			}, 500)
		}
	}

	fun stop() {
		Logger2.debug(buildLogMessage("voiceCardFeed stop playState: $playState"))
		applyCoverVisible()
		GlobalScope.launch(Dispatchers.Default) {
			repeatTimer.stop()
		}
		videoPlayer.reset()
		avatarView?.pauseAnimation()
		// Unlike release, stop keeps the views and URLs bound.
		playState = PlayState.STOP
	}

}
