/*
 * Shows text folded to a line limit, with a clickable label after an ellipsis that expands it, and
 * a fold label at the end once expanded. setExpandableText stores the full text and labels, then
 * setExpand sets maxLines, restores the plain text and registers a one-shot layout listener. After
 * layout, applyEllipsis measures the text, trims it and appends a blue clickable label whose tap
 * calls setExpand again, so every toggle repeats that cycle. Only one pending layout listener is
 * kept at a time.
 */
package com.quavatro.cyvozo.common.widget.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.text.Layout
import android.text.Spannable
import android.text.SpannableString
import android.text.StaticLayout
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.galleza.soulmatch.buildLogMessage
import app.click.ClickGuard
import app.log.Logger2

class ExpandableTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : AppCompatTextView(context, attrs, defStyleAttr) {

    /**
     * Chooses which label applyEllipsis appends and which state a label tap switches to.
     */
    private var expanded = false

    /**
     * The text without ellipsis or label; setExpand restores it before each re-measure, so labels
     * never pile up.
     */
    private var fullText = ""

    private var ellipsis = ""

    private var collapsedMaxLines = -1

    private var expandLabel = ""

    private var foldLabel = ""

    /**
     * The listener still waiting for a layout pass, kept so a newer toggle can remove it before it
     * fires.
     */
    private var layoutListener: OnLayoutChangeListener? = null

    @Synchronized
    fun setExpandableText(
        text: String,
        ellipsize: String = "...",
        maxLines: Int = 4,
        expand: String = "全文",
        fold: String = "收起",
    ) {
        setText(text)

        // A non-positive limit leaves the plain text shown, with no label or stored state.
        if (maxLines <= 0) {
            return
        }


        this.fullText = text
        this.ellipsis = ellipsize
        this.collapsedMaxLines = maxLines
        this.expandLabel = expand
        this.foldLabel = fold

        // LinkMovementMethod delivers touches to the label's ClickableSpan, and a highlight color
        // of 0 keeps the tapped span from being tinted.
        movementMethod = LinkMovementMethod.getInstance()
        highlightColor = 0

        setExpand(false)
    }

    val isExpand: Boolean get() = expanded

    /**
     * The number of lines shown while folded; takes effect at the next collapse.
     */
    fun setExpandLines(lines: Int) {
        collapsedMaxLines = lines
    }

    fun collapse() = setExpand(false)

    fun expand() = setExpand(true)

    @Synchronized
    fun setExpand(value: Boolean) {
        expanded = value
        if (expanded) {
            maxLines = Int.MAX_VALUE
        } else {
            maxLines = collapsedMaxLines
        }
        text = fullText
        // Rebuild the label once the new text has been laid out and measured
        val listener = object : OnLayoutChangeListener {
            override fun onLayoutChange(
                v: View,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int,
            ) {
                // Removing itself first makes this run once, so setting the labelled text inside
                // applyEllipsis does not trigger it again.
                v.removeOnLayoutChangeListener(this)
                applyEllipsis(this@ExpandableTextView)
            }
        }
        layoutListener?.let { removeOnLayoutChangeListener(it) }
        layoutListener = listener
        addOnLayoutChangeListener(listener)
    }

    @SuppressLint("SetTextI18n")
    private fun applyEllipsis(view: TextView) {
        val text = view.text
        val label = if (expanded) foldLabel else expandLabel

        // When expanded, the fold label is just appended to the full text and nothing is measured.
        val finalSpannableString = if (expanded) {
            SpannableString("$text$label")
        } else {
            // StaticLayout wraps the text at the view's inner width with the same paint and
            // spacing, so its line count matches what the view shows.
            val textWidth = view.measuredWidth - view.paddingStart - view.paddingEnd
            val textPaint = view.paint
            val staticLayout = StaticLayout(
                text,
                textPaint,
                textWidth,
                Layout.Alignment.ALIGN_NORMAL,
                view.lineSpacingMultiplier,
                view.lineSpacingExtra,
                false
            )

            val lineCount = staticLayout.lineCount

            Logger2.log(buildLogMessage("width=$textWidth, lines=$lineCount"))

            // Text that already fits has nothing hidden, so it keeps no ellipsis and no label.
            if (lineCount <= collapsedMaxLines) {
                return
            }

            // Cut the visible text so the ellipsis and the label fit on the last line
            val endPos = (staticLayout.getLineEnd(collapsedMaxLines - 1) - (ellipsis.length + label.length + 1))
                .coerceAtLeast(0)
            // For example, if the last allowed line ends at offset 120, with a 3-char ellipsis and
            // a 2-char label, endPos is 120 - 6 = 114; coerceAtLeast(0) keeps subSequence from
            // getting a negative end.
            val lastChar = text.subSequence(0, endPos).toString()

            SpannableString("${lastChar}$ellipsis$label")
        }

        // The span covers only the trailing label: a length of 120 with a 2-char label gives 118
        // to 120.
        val start = finalSpannableString.length - label.length
        val end = finalSpannableString.length

        finalSpannableString.setSpan(
            object : ClickableSpan() {
                override fun onClick(widget: View) {
                    // Taps that ClickGuard.isFastClick reports as too quick are ignored.
                    if (ClickGuard.isFastClick(widget)) return
                    Logger2.log(buildLogMessage("isExpanded=$expanded"))
                    setExpand(!expanded)
                }

                override fun updateDrawState(ds: TextPaint) {
                    // Fixed blue with no underline, replacing the default link look.
                    ds.color = Color.parseColor("#FF3475F2")
                    ds.isUnderlineText = false
                }

            }, start, end,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        view.text = finalSpannableString
    }
}
