/*
 * Animates a text view's waiting dots in a four-step loop while the view is visible.
 * onVisibilityChanged starts or cancels one shared animator, and a single update listener, added
 * on the first start, rewrites the text on each new step.
 */
package com.galleza.soulmatch.view

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import androidx.appcompat.widget.AppCompatTextView

class WaitingTextView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attributeSet, defStyleAttr) {
    val TAG = "WaitingTextView"
    /**
     * lazy delays reading time until the first start, after time has been set to 4, giving values
     * 0 to 4 over 4000 ms.
     */
    val animator by lazy {
        ValueAnimator.ofInt(0, time).apply {
            interpolator = LinearInterpolator()
            duration = (time * 1000).toLong()
            repeatMode = ValueAnimator.RESTART
            repeatCount = ValueAnimator.INFINITE
        }
    }
    val time = 4
    var preValue = -1
    var preText: String = ""
    var count = 0
    private var listenerAdded = false

    fun startAnimation() {
        if (visibility == View.GONE) {
            return
        }
        animator.start()
        // The listener is added only once, so repeated starts do not stack listeners.
        if (listenerAdded) {
            return
        }
        listenerAdded = true
        // Appends one dot per step and restores the original text on the last step.
        animator.addUpdateListener { animat ->
            if (preValue == -1) {
                // The base text is captured only on the very first update, because preValue never
                // returns to -1.
                preText = text as String
            }
            // The step changes once per second, so repeated frames with the same value are
            // skipped.
            if (preValue == animat.animatedValue) {
                return@addUpdateListener
            }
            preValue = animat.animatedValue as Int
            val builder = StringBuilder(text)
            // Example with "Wait": step 0 gives "Wait.", step 1 gives "Wait..", step 2 gives
            // "Wait...", and step 3 restores "Wait".
            if (animat.animatedValue == (time - 1)) {
                text = preText
                count = 0
                return@addUpdateListener
            }
            if (count < time - 1) {
                text = builder.append(".").toString()
                count++
            }
        }
    }

    fun stopAnimation() {
        animator.cancel()
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        if (visibility == View.VISIBLE) {
            startAnimation()
        } else {
            stopAnimation()
        }
    }
}
