/*
 * Shows a draggable floating view with the linked user's avatar and a live counter, and reopens
 * the one-to-one link screen when tapped. bindModel reads LinkAlertManager.linkModel, loads the
 * avatar and subscribes the shared observer to that model's counter LiveData. The observer
 * switches between a hint text and a formatted duration. The subscription follows window
 * attachment: attaching registers the observer again and detaching removes it.
 */
package com.galleza.soulmatch.link.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.galleza.localmeet.R.layout
import com.galleza.localmeet.R.style
import com.galleza.soulmatch.BaseFloatView
import com.galleza.soulmatch.R
import com.galleza.soulmatch.link.LinkAlertManager
import com.galleza.soulmatch.link.LinkOne2OneActivity
import com.galleza.soulmatch.util.formatDuration
import com.galleza.soulmatch.util.loadAvatar
import com.quavatro.cyvozo.fresco.widget.SafetySimpleDraweeView
import androidx.core.view.MarginLayoutParamsCompat
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import display.DisplayUtils
import app.click.ClickGuard
import app.floatwindow.FloatWindowManager
import app.cache.attachToView

class LinkLinkingView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BaseFloatView(context, attrs, defStyleAttr) {

    /**
     * Counter source from the current link model. It is null until bindModel finds a model, so the
     * attach and detach calls skip it until then.
     */
    private var liveData: LiveData<Int>? = null
    /**
     * Passed unchanged to LinkOne2OneActivity.Starter on tap, along with the speaker and mute
     * flags below.
     */
    var from = 0
    var linkSpeakerOpen = true
    var linkMuteOpen = false

    init {
        View.inflate(context, layout.view_link_linking, this)
        setOnClickListener {
            // Repeated quick taps are dropped so the link screen is not started more than once.
            if (ClickGuard.isFastClick(it)) return@setOnClickListener
            // The job is attached to the tapped view. The float view is hidden before the activity
            // starts.
            GlobalScope.launch(Dispatchers.Main) {
                LinkAlertManager.hideLinkView()
                LinkOne2OneActivity.Starter(context, from, linkSpeakerOpen, linkMuteOpen).launch()
            }.attachToView(it)
        }
        setDragView(this)
    }

    override fun updateLayoutParams(layoutParams: WindowManager.LayoutParams) {
        layoutParams.gravity = Gravity.START or Gravity.CENTER_VERTICAL
        // With START gravity, x places the window's right edge at the screen edge minus the end
        // margin. For example, a 1080 screen, a 200 width and a 20 margin give 860. The margin
        // counts as 0 when the params are not MarginLayoutParams.
        layoutParams.x = DisplayUtils.getScreenWidth(context) - layoutParams.width - ((getLayoutParams() as? ViewGroup.MarginLayoutParams)?.let { MarginLayoutParamsCompat.getMarginEnd(it) } ?: 0)
        layoutParams.windowAnimations = style.link_invite_window_anim
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (LinkAlertManager.isIdle) FloatWindowManager.removeFloatView(this)
        // Registering again here restores updates after a previous detach removed the observer.
        liveData?.observeForever(observer)
    }

    override fun onDetachedFromWindow() {
        liveData?.removeObserver(observer)
        super.onDetachedFromWindow()
    }

    // A negative count shows the linking hint; otherwise the elapsed time is shown.
    private val observer = object : Observer<Int> {
        override fun onChanged(t: Int) {
            if (t < 0) {
                // Visibility only changes on a switch. isShown is also false while an ancestor is
                // hidden or the view is detached.
                if (findViewById<TextView?>(R.id.linkingLinking)?.isShown != true) {
                    findViewById<TextView?>(R.id.linkingLinking)?.visibility = View.VISIBLE
                    findViewById<TextView?>(R.id.linkingTime)?.visibility = View.INVISIBLE
                }
            } else {
                if (findViewById<TextView?>(R.id.linkingLinking)?.isShown == true) {
                    findViewById<TextView?>(R.id.linkingLinking)?.visibility = View.INVISIBLE
                    findViewById<TextView?>(R.id.linkingTime)?.visibility = View.VISIBLE
                }
                // The text is refreshed on every non-negative value, even when no visibility
                // change was needed.
                findViewById<TextView?>(R.id.linkingTime)?.text = formatDuration(t)
            }
        }
    }

    fun bindModel() {
        // Detaches from the old counter first, so a previous model's LiveData stops driving this
        // view.
        liveData?.removeObserver(observer)
        // If there is no link model, the observer stays removed and the view keeps its old avatar.
        LinkAlertManager.linkModel?.let {
            it.taUser?.let { user ->
                findViewById<SafetySimpleDraweeView>(R.id.linkingAvatar).loadAvatar(user.portrait, user.gender, true)
            }
            liveData = it.counter
            // observeForever is not tied to a lifecycle. The observer stays registered until the
            // view detaches or the next bindModel removes it.
            liveData?.observeForever(observer)
            FloatWindowManager.removeFloatView(this)
        }
    }
}
