/*
 * Plays one video from a list full-screen and shows its cover image until the player is ready. The
 * lazily built player hides the cover 300 ms after the first frame or a recovery, unless playback
 * is paused, and shows the cover again on an error. Taps on the view toggle pause and play. The
 * back button closes through the Dismissible if one is set, and otherwise finishes the hosting
 * Activity. Detaching from the window stops the player and dismisses that Dismissible.
 */
package com.galleza.soulmatch

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import app.log.Logger2
import app.click.ClickGuard
import app.floatwindow.Dismissible
import app.floatwindow.SelectionPair
import app.cache.attachToView
import com.galleza.localmeet.R
import com.galleza.soulmatch.custom.TextureRenderView
import com.galleza.soulmatch.player.VideoPlayerUtils
import com.quavatro.cyvozo.fresco.widget.SafetySimpleDraweeView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class TimelineContentVideoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle), View.OnAttachStateChangeListener {

    init {
        inflate(context, R.layout.view_timeline_conten_video, this)
        findViewById<ImageView>(R.id.video_back).setOnClickListener { view ->
            if (ClickGuard.isFastClick(view)) return@setOnClickListener

            GlobalScope.launch(Dispatchers.Main) {
                dismissOrFinish()
            }.attachToView(view)
        }
        findViewById<TextureRenderView>(R.id.video_render).setWidthBase(false)
        // The listener removes itself on the first detach, so a later re-attach neither logs nor
        // stops the player again.
        addOnAttachStateChangeListener(this)
    }

    /**
     * Lazy, so the player is created on first use; a detach before setData creates one only to
     * stop it.
     */
    private val player: VideoPlayerUtils by lazy {
        VideoPlayerUtils().apply {
            setOnErrorCallback {
                post {
                    findViewById<SafetySimpleDraweeView>(R.id.video_cover).visibility = View.VISIBLE
                }
            }

            setOnRecoverCallback {
                // The player is checked again after the delay, so a pause tapped within those 300
                // ms keeps the cover visible.
                postDelayed({ if (!player.isPaused()) findViewById<SafetySimpleDraweeView>(R.id.video_cover).visibility = View.GONE }, 300)
            }

            setOnFirstFrameCallback {
                postDelayed({ if (!player.isPaused()) findViewById<SafetySimpleDraweeView>(R.id.video_cover).visibility = View.GONE }, 300)
            }
        }

    }

    /**
     * When this is null, dismissOrFinish casts context to Activity, which throws if the view was
     * inflated with a non-Activity context.
     */
    private var present: Dismissible? = null

    fun setPresent(present: Dismissible) {
        this.present = present
    }

    fun dismissOrFinish() {
        val present = present
        if (present != null) present.dismiss() else (context as Activity).finish()
    }

    override fun onViewAttachedToWindow(view: View) {
        Logger2.log(buildLogMessage("onViewAttachedToWindow()"))
    }

    override fun onViewDetachedFromWindow(view: View) {
        Logger2.log(buildLogMessage("onViewDetachedFromWindow()"))
        removeOnAttachStateChangeListener(this)
        player.stop()
        present?.dismiss()
    }

    fun setData(videoList: List<SelectionPair>, index: Int) {
        // index must be within videoList, or this throws IndexOutOfBoundsException.
        val video = videoList[index]
        findViewById<SafetySimpleDraweeView>(R.id.video_cover).apply {
            visibility = View.VISIBLE
            setImageURI(video.secondary)
        }
        findViewById<ImageView>(R.id.video_status).visibility = View.GONE
        player.play(video.primary, findViewById<TextureRenderView>(R.id.video_render), true)
        // Each setData call replaces this listener, so taps always act on the most recently set
        // video.
        setOnClickListener {
            if (ClickGuard.isFastClick(it)) return@setOnClickListener

            GlobalScope.launch(Dispatchers.Main) {
                // Resuming calls play again with the same source and render view rather than a
                // separate resume call.
                if (player.isPaused()) {
                    findViewById<ImageView>(R.id.video_status).visibility = View.GONE
                    player.play(video.primary, findViewById<TextureRenderView>(R.id.video_render), false)
                } else {
                    findViewById<ImageView>(R.id.video_status).visibility = View.VISIBLE
                    player.pause()
                }
            }.attachToView(it)
        }
    }
}
