/*
 * Wraps VideoPlayer so that start, pause, resume, stop and cached playback run on a private
 * HandlerThread instead of on the calling thread. Each public call becomes a message for handler.
 * handleMessage then calls the matching superclass method on that thread while holding the lock on
 * VideoPlayer::class.java. state moves through the STATE_ codes and gates both sending and
 * handling, so nothing is queued once it reaches stop or release. release runs directly on the
 * caller, under the same lock, and tears down the queue, then the player, then the thread.
 */
package com.galleza.soulmatch.player

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import android.view.Surface
import com.quavatro.meelivevideo.VideoPlayer
import app.log.Logger2
import java.util.concurrent.atomic.AtomicInteger

class AsyncVideoPlayer(context: Context) : VideoPlayer(context), Handler.Callback {
     override fun stop() {
        postMessage(MSG_STOP)
    }

    /**
     * Created and started on first access. That first access comes through handler when the first
     * message is obtained.
     */
    val thread: HandlerThread by lazy {
        val h = HandlerThread("AsyncVideoPlayer-Thread")
        h.start()
        h
    }
    /**
     * Read without a lock in sendIfNoMessage and handleMessage, hence atomic.
     */
    val state: AtomicInteger by lazy { AtomicInteger(STATE_PREPARE) }
    val handler: Handler by lazy { Handler(thread.looper, this) }

    override fun playCache(vid: String?, path: String?) {
        val msg = Message.obtain(handler, MSG_PLAY)
        msg.data = Bundle().apply {
            putString("key_vid", vid)
            putString("key_path", path)
        }
        // If a MSG_PLAY is still waiting in the queue, this message is dropped and the earlier vid
        // and path are played instead.
        sendIfNoMessage(msg)
    }

    fun resume() {
        postMessage(MSG_RESUME)
    }

    override fun pause() {
        postMessage(MSG_PAUSE)
    }

    /**
     * Keeps at most one queued message per what. Without force a duplicate is dropped; with force,
     * queued copies are removed and msg goes to the front. For example, two quick pause() calls
     * leave a single MSG_PAUSE queued. Exceptions from the handler are only logged.
     */
    fun sendIfNoMessage(msg: Message, force: Boolean = false) {
        // Callers obtain msg from handler first, which reads thread.looper and so has already
        // waited for the thread's loop to begin.
        if (thread.threadId <= 0) {
            // not yet been started.
            return
        }
        if (state.get() >= STATE_STOP) {
            // stopped or released
            return
        }
        try {
            if (!handler.hasMessages(msg.what)) {
                if (force) {
                    handler.sendMessageAtFrontOfQueue(msg)
                } else {
                    handler.sendMessage(msg)
                }
            } else if (force) {
                handler.removeMessages(msg.what)
                handler.sendMessageAtFrontOfQueue(msg)
            }
        } catch (ex: Exception) {
            Logger2.log("AsyncVideoPlayer.sendIfNoMessage():${ex.message}")
        }
    }

    fun postMessage(what: Int, force: Boolean = false) {
        val msg = Message.obtain(handler, what)
        sendIfNoMessage(msg, force)
    }

    override fun start() {
        postMessage(MSG_START)
    }

    override fun release() {
        // The lock is the VideoPlayer class object, which every instance shares, so releases and
        // queued commands of all players are serialized against each other.
        synchronized(VideoPlayer::class.java) {
            if (state.get() < STATE_RELEASE) {
                // Dropping queued commands first keeps a pending start or play from running
                // against a player that is being torn down.
                handler.removeCallbacksAndMessages(null)
                if (state.get() < STATE_STOP) {
                    if (ijkMediaPlayer != null) {
                        super.stop()
                    }
                    state.set(STATE_STOP)
                }
                super.setDisplay(null as Surface?)
                // Once RELEASE is set, both the lock-free check and the locked check in
                // handleMessage return without touching the player.
                state.set(STATE_RELEASE)
                // Read before super.release() so the listeners below are cleared on this same
                // player object, even if super.release() changes the field.
                val player = ijkMediaPlayer
                super.release()
                if (player != null) {
                    player.setOnInkeMessageListener(null)
                    player.setOnErrorListener(null)
                    player.setOnCompletionListener(null)
                    player.setOnNativeInvokeListener(null)
                    player.setOnMediaCodecSelectListener(null)
                }
                thread.quitSafely()
            }
        }
    }

    /**
     * Returns true for every non-null message, including those ignored after release, so the
     * Handler treats them as handled. Exceptions from the player are printed and swallowed.
     */
    override fun handleMessage(msg: Message?): Boolean {
        if (msg == null) {
            return false
        }

        if (state.get() >= STATE_RELEASE) {
            return true
        }

        try {
            synchronized(VideoPlayer::class.java) {
                // Checked again under the lock because release() may have completed between the
                // first check and acquiring the lock.
                if (state.get() >= STATE_RELEASE) {
                    return true
                }
                when (msg.what) {
                    MSG_PAUSE -> {
                        ijkMediaPlayer?.pause()
                        state.set(STATE_PAUSE)
                    }
                    // Leaves state unchanged, so after a pause it still reads PAUSE.
                    MSG_RESUME -> ijkMediaPlayer?.start()
                    MSG_PLAY -> {
                        val vid = msg.data.getString("key_vid")
                        val url = msg.data.getString("key_path")
                        // A missing or blank vid or path drops the request without any notice.
                        if (!vid.isNullOrBlank() && !url.isNullOrBlank()) {
                            super.playCache(vid, url)
                        }
                    }
                    MSG_START -> {
                        super.start()
                        state.set(STATE_START)
                    }
                    MSG_STOP -> {
                        // Skips super.stop() when already stopped or when no underlying player
                        // exists, but still records STOP.
                        if (state.get() < STATE_STOP && ijkMediaPlayer != null) {
                            super.stop()
                        }
                        state.set(STATE_STOP)
                    }
                }
                Unit
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return true
    }

    companion object {
        private const val MSG_PAUSE = 3
        private const val MSG_RESUME = 6
        private const val MSG_START = 1
        private const val MSG_STOP = 4
        private const val MSG_PLAY = 2

        /**
         * The order of these codes matters: checks compare with >= and <, so STOP and RELEASE must
         * stay the two highest.
         */
        private const val STATE_PREPARE = 0
        private const val STATE_START = 1
        private const val STATE_PAUSE = 2
        private const val STATE_STOP = 3
        private const val STATE_RELEASE = 4

        @JvmStatic
        fun newInstance(context: Context): AsyncVideoPlayer {
            return AsyncVideoPlayer(context)
        }
    }
}
