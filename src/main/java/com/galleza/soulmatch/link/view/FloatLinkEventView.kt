/*
 * Shows a draggable icon in its own WindowManager window that removes itself when held.
 * windowLayoutParams builds the params: overlay type by SDK level, not focusable, top-left
 * gravity, x 10, y initialY. The icon's touch listener handles every gesture. A down schedules
 * dismiss in 2 s, a move drags the window vertically by updating the params it was added with, and
 * an up within the slop counts as a tap that cancels the dismiss and runs the icon's click
 * listener. dismiss removes the window and ignores failures.
 */
package com.galleza.soulmatch.link.view

import android.content.Context
import android.graphics.PixelFormat
import android.os.Build
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import com.galleza.localmeet.R
import kotlin.math.abs
import kotlin.math.max

internal class FloatLinkEventView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    private val windowParams = WindowManager.LayoutParams()
    /**
     * The y offset in pixels written into the params each time windowLayoutParams is read.
     */
    private var initialY = 400
    /**
     * The last raw Y, so each move shifts the window by the change since the previous event, not
     * since the down.
     */
    private var lastY = 0F
    private var downX = 0F
    private var downY = 0F
    /**
     * The distance in pixels that separates a tap from a drag.
     */
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private val windowLayoutParams: WindowManager.LayoutParams
        get() {
            // Refills the shared windowParams on every read and resets y to initialY. Dragging
            // updates the params the window was added with instead.
            windowParams.width = FrameLayout.LayoutParams.WRAP_CONTENT
            windowParams.height = FrameLayout.LayoutParams.WRAP_CONTENT

            // Below Android O the window type is TYPE_SYSTEM_ALERT; from O on it is
            // TYPE_APPLICATION_OVERLAY, the type the platform requires there for overlays.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                windowParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT
            } else {
                windowParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
            }

            // Not focusable, so key input goes to the windows beneath.
            windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            windowParams.format = PixelFormat.TRANSLUCENT
            windowParams.gravity = Gravity.TOP or Gravity.LEFT
            windowParams.x = 10
            windowParams.y = initialY

            return windowParams
        }

    /**
     * A single instance, so removeCallbacks cancels exactly the runnable that was posted.
     */
    private val removeRunnable = Runnable { dismiss() }

    init {
        View.inflate(context, R.layout.include_link_event, this)
        // Returns true for every action, so no other handler on the icon sees the gesture.
        findViewById<ImageView>(R.id.event_icon).setOnTouchListener { view, motionEvent ->
            when (motionEvent.action) {
                MotionEvent.ACTION_DOWN -> {
                    downX = motionEvent.rawX
                    downY = motionEvent.rawY
                    lastY = downY
                    // Unless a tap or a downward drag cancels it, the window is removed 2000 ms
                    // after the press.
                    postDelayed(removeRunnable, 2000)
                    true
                }
                MotionEvent.ACTION_UP -> {
                    // A tap moves less than touchSlop on both axes from the down point. Example:
                    // with a slop of 24, a 10×5 move is a tap.
                    if (abs(motionEvent.rawX - downX) < touchSlop && abs(motionEvent.rawY - downY) < touchSlop) {
                        removeCallbacks(removeRunnable)
                        // the touch is consumed here, so the icon's click listener is invoked via reflection
                        try {
                            // If a private field is missing or mListenerInfo is null, the
                            // exception is printed and the branch falls through to return true
                            // with no click.
                            val field = View::class.java.getDeclaredField("mListenerInfo")
                            field.isAccessible = true
                            val listenerInfo = field[view] ?: throw NullPointerException()
                            val onClickField = listenerInfo.javaClass.getDeclaredField("mOnClickListener")
                            onClickField.isAccessible = true
                            val onClickListener = onClickField[listenerInfo]

                            // A null listener is skipped.
                            if (onClickListener is OnClickListener) {
                                onClickListener.onClick(view)
                            }
                            return@setOnTouchListener true
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    true
                }
                MotionEvent.ACTION_MOVE -> {
                    // Only a downward move beyond the slop cancels the dismiss. Upward drags leave
                    // it pending.
                    if (motionEvent.rawY - downY > touchSlop) {
                        removeCallbacks(removeRunnable)
                    }
                    // The cast holds only while the view is attached through WindowManager, and y
                    // is changed in place on those params.
                    val params = layoutParams as WindowManager.LayoutParams
                    // Example: y 400, lastY 500 and rawY 530 give y 430. Clamping at 0 keeps the
                    // window from going above the top.
                    params.y = max(0, params.y + (motionEvent.rawY - lastY).toInt())
                    windowManager.updateViewLayout(this, params)
                    lastY = motionEvent.rawY
                    true
                }
                else -> true
            }
        }
    }

    private fun dismiss() {
        try {
            // Removal is synchronous. If the view is not attached, removeViewImmediate throws and
            // the exception is ignored, so calling dismiss again has no effect.
            windowManager.removeViewImmediate(this)
        } catch (e: Exception) {
        }
    }
}
