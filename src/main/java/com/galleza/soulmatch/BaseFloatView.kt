package com.galleza.soulmatch

import android.content.Context
import android.graphics.PixelFormat
import android.os.IBinder
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.WindowManager
import android.widget.FrameLayout
import support.ui.device.state.ContextState

/**
 * A view that FloatWindowManager puts on the window of the resumed activity as a panel above its
 * content. Subclasses place themselves in updateLayoutParams; a drag view moves the panel.
 */
open class BaseFloatView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    var debug = false
        private set
    var state: ContextState? = null
        private set
    private var enterAnimation = false
    private var params: WindowManager.LayoutParams? = null

    /** The next time the view is put on a window it comes in with the system's toast animation. */
    fun enableEnterAnimation() {
        enterAnimation = true
    }

    fun updateState(debug: Boolean, state: ContextState) {
        this.debug = debug
        this.state = state
    }

    /** Layout params of a panel on the window that token names, wrapping the view, not focusable. */
    fun createLayoutParams(token: IBinder): WindowManager.LayoutParams {
        val layoutParams = WindowManager.LayoutParams(
            WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
            PixelFormat.TRANSLUCENT
        )
        layoutParams.token = token
        if (enterAnimation) {
            layoutParams.windowAnimations = android.R.style.Animation_Toast
            enterAnimation = false
        }
        // A view moved by dragging keeps its place on the next window.
        params?.let {
            layoutParams.gravity = it.gravity
            layoutParams.x = it.x
            layoutParams.y = it.y
        } ?: updateLayoutParams(layoutParams)
        params = layoutParams
        return layoutParams
    }

    /** Places the panel; the default is the window's top left corner. */
    open fun updateLayoutParams(layoutParams: WindowManager.LayoutParams) {
    }

    /** Dragging view moves the whole panel; a touch that does not move stays a click. */
    fun setDragView(view: View) {
        view.setOnTouchListener(DragTouchListener())
    }

    private inner class DragTouchListener : OnTouchListener {
        private var downX = 0f
        private var downY = 0f
        private var startX = 0
        private var startY = 0
        private var dragging = false

        override fun onTouch(v: View, event: MotionEvent): Boolean {
            val layoutParams = params ?: return false
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    downX = event.rawX
                    downY = event.rawY
                    startX = layoutParams.x
                    startY = layoutParams.y
                    dragging = false
                }
                MotionEvent.ACTION_MOVE -> {
                    val dx = event.rawX - downX
                    val dy = event.rawY - downY
                    val slop = ViewConfiguration.get(context).scaledTouchSlop
                    if (dragging || Math.abs(dx) > slop || Math.abs(dy) > slop) {
                        dragging = true
                        layoutParams.x = startX + dx.toInt()
                        layoutParams.y = startY + dy.toInt()
                        if (isAttachedToWindow) {
                            (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).updateViewLayout(this@BaseFloatView, layoutParams)
                        }
                        return true
                    }
                }
                MotionEvent.ACTION_UP -> {
                    if (dragging) {
                        return true
                    }
                }
            }
            // Not consumed, so a plain tap reaches the click listener.
            return false
        }
    }
}
