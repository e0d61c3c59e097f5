/*
 * Hosts a SpineView animation inside a frame and ties its life to attachment and visibility.
 * Attaching or becoming visible calls tryInitSpine, which registers a global layout listener once.
 * On the next layout pass, initSpine builds a fresh SpineView, stretches the first child to this
 * view's height and pins it to the bottom, reapplies the completion listener, and loads the last
 * requested bundle. Any non-visible state destroys the spine and clears the flag, so showing the
 * view again rebuilds it.
 */
package com.galleza.soulmatch.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import display.DisplayUtils
import app.log.Logger2
import app.soul.common.widget.SpineView
import com.galleza.soulmatch.buildLogMessage
import com.tencent.bugly.crashreport.CrashReport
import org.cocos2dx.lib.SpineHeadEntity

class SpineControlView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {

    private var spineView: SpineView? = null
    /**
     * This is set when the layout listener is registered, not when the spine is built, and it
     * prevents a second registration until destroySpine clears it.
     */
    private var initialized = false
    private var completeListener: ((String) -> Unit)? = null

    /**
     * The setter forwards the listener to the current spine and also stores it, so spines built
     * later by initSpine get it too.
     */
    var completeLis : ((String) -> Unit)?
        get() {
            return completeListener
        }
        set(value) {
            spineView?.setCompleteListener(value)
            completeListener = value
        }

    private var bundlePath: String = ""

    private val globalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        Logger2.log(buildLogMessage("cocosSpineView OnGlobalLayoutListener"))
        initSpine()
    }

    private fun initSpine() {
        // Global layout fires on every pass, so the listener removes itself to build the spine
        // only once per tryInitSpine.
        viewTreeObserver.removeOnGlobalLayoutListener(globalLayoutListener)
        // Any earlier spine exits before it is replaced.
        spineView?.doExitView()
        spineView = null
        spineView = SpineView(context, this, DisplayUtils.getScreenHeight(context))
        // 让子 View 占满高度并贴底
        if (childCount > 0) {
            val child = getChildAt(0)
            (child.layoutParams as LayoutParams).apply {
                // measuredHeight here comes from the layout pass that triggered the listener.
                height = measuredHeight
                gravity = Gravity.BOTTOM
            }

        }
        spineView?.setCompleteListener(completeLis)
        // A blank path means no bundle has been requested yet, so nothing is loaded.
        if (bundlePath.isNotBlank()) {
            try {
                spineView?.loadBundle(bundlePath, null)
            } catch (e: Exception) {
                CrashReport.postCatchedException(Exception("cocosSpineView exitView", e))
            }
        }
    }

    /**
     * When no spine exists, the method only records the path, and initSpine loads it later without
     * head entities.
     */
    fun loadBundle(bundlePath: String, spineHeadEntities: List<SpineHeadEntity>? = null) {
        this.bundlePath = bundlePath
        if (spineView == null) {
            return
        }
        stopSpine()
        // 重新布局
        if (this.childCount > 0) {
            // Before the new bundle loads, the first child is laid out over this view's full
            // measured area.
            getChildAt(0).layout(0, 0, this@SpineControlView.measuredWidth, this@SpineControlView.measuredHeight)
        }
        try {
            spineView?.loadBundle(bundlePath, spineHeadEntities)
        } catch (e: Exception) {
            CrashReport.postCatchedException(Exception("cocosSpineView exitView", e))
        }

    }


    fun destroySpine() {
        viewTreeObserver.removeOnGlobalLayoutListener(globalLayoutListener)
        initialized = false
        // After the listener and flag are cleared, the method returns early when no spine exists,
        // so the children stay in place in that case.
        spineView ?: return
        try {
            spineView?.destroySpine()
        } catch (e: Exception) {
            CrashReport.postCatchedException(Exception("cocosSpineView exitView", e))
        }
        spineView = null
        initialized = false
        removeAllViews()

    }

    fun stopSpine() {
        spineView ?: return
        try {
            spineView?.stopSpine()
        } catch (e: Exception) {
            CrashReport.postCatchedException(Exception("cocosSpineView exitView", e))
        }
    }


    fun tryInitSpine() {
        // Only an attached view is initialized, because the listener must be added to the live
        // window's view tree observer.
        if (!initialized && isAttachedToWindow) {
            initialized = true
            Logger2.log(buildLogMessage("cocosSpineView tryInitSpine"))
            viewTreeObserver.addOnGlobalLayoutListener(globalLayoutListener)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        tryInitSpine()
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        // This also fires when an ancestor's visibility changes, and both INVISIBLE and GONE
        // destroy the spine.
        if (visibility == VISIBLE) {
            tryInitSpine()
        } else {
            destroySpine()
        }
    }

}
