/*
 * Draws a seek bar with the rounded progress percentage written above the thumb position.
 * onMeasure adds a text band of text height plus font descent to the view's height. If the
 * progress drawable was stretched past its intrinsic height, onMeasure shrinks it back and sets
 * progressClipped. onDraw then shifts the bar down by the whole band when clipped, or by half of
 * it otherwise, and draws the label in the top band.
 */
package com.galleza.soulmatch.voice.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatSeekBar
import com.galleza.localmeet.R
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.roundToInt

class TextableSeekBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : AppCompatSeekBar(context, attrs, defStyle) {

    private val textHeight by lazy {
        resources.getDimension(R.dimen.dimens_sp_12)
    }
    private val descent by lazy {
        textPaint.fontMetrics.descent
    }
    private val progressClipped = AtomicBoolean(false)

    /**
     * Centered alignment makes the x passed to drawText the middle of the label, so the label sits
     * over the progress point.
     */
    private val textPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = resources.getColor(R.color.soul_match_fort_color_333)
        textSize = textHeight
        textAlign = Paint.Align.CENTER
    }

    override fun onDraw(canvas: Canvas?) {
        val saveCount =
            canvas?.save() ?: 0
        if (progressClipped.get()) {
            canvas?.translate(0f, descent + textHeight)
        } else {
            canvas?.translate(0f, (descent + textHeight) / 2)
        }
        super.onDraw(canvas)
        // Restoring before the label is drawn keeps the text out of the translation, so the text
        // stays in the top band.
        canvas?.restoreToCount(saveCount)
        canvas?.apply {
            // Example: progress 30 and max 100 give fraction 0.3, an x 30% along the padded track
            // width and the label "30". The baseline y of textHeight keeps the text inside the
            // band added in onMeasure.
            val fraction = 1f * progress / max
            val x = paddingStart + (width - paddingStart - paddingEnd) * fraction
            drawText("${(fraction * 100).roundToInt()}", x, textHeight, textPaint)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // The added height is the same band that onDraw translates the bar by.
        setMeasuredDimension(measuredWidth, measuredHeight + textHeight.roundToInt() + descent.roundToInt())
        val bounds = progressDrawable.bounds
        val intrinsicHeight = progressDrawable.intrinsicHeight
        // 防止Progress被自动放大
        if (intrinsicHeight > 0 && bounds.height() > intrinsicHeight) {
            progressDrawable.setBounds(
                bounds.left,
                bounds.top,
                bounds.right,
                bounds.top + intrinsicHeight
            )
            progressClipped.set(true)
        }
        // TODO 避免在onMeasure中调用postInvalidate可以不？
        postInvalidate()
    }

}
