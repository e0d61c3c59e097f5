package com.galleza.soulmatch.link.view

import android.content.Context
import android.util.AttributeSet
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import androidx.appcompat.widget.AppCompatImageView

/**
 * The wave around the other side's avatar in a call: it pulses while start() holds (the other
 * side talks) and rests after stop().
 */
class TalkingWaveView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    fun start() {
        if (animation != null) return
        startAnimation(ScaleAnimation(0.8f, 1.1f, 0.8f, 1.1f,
            Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f).apply {
            duration = 600
            repeatCount = Animation.INFINITE
            repeatMode = Animation.REVERSE
        })
    }

    fun stop() {
        clearAnimation()
    }
}
