/*
 * Vertical list of small, grey, centred comment lines shown under a chat message. setTextList
 * rebuilds the list: plain strings first, then one line for each highlight entry. A highlight line
 * is added empty right away and gets its styled text later from a background job. The order on
 * screen is fixed when each view is added, not when its text arrives.
 */
package com.galleza.soulmatch.view

import android.content.Context
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView

import com.galleza.localmeet.R
import com.galleza.soulmatch.util.HighlightBean
import com.galleza.soulmatch.util.dpToPxInt
import com.galleza.soulmatch.util.highlightAnalysis

import app.cache.attachToView
import app.im.convert.IMExtraCommentHighlight
import app.context.AppContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.launch

//额外显示文本
class MessageExtraCommentView @JvmOverloads constructor(
	context: Context,
	attrs: AttributeSet? = null,
	defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {


	init {
		orientation = VERTICAL
	}

	/**
	 * Clearing first lets a repeated call replace the old lines instead of adding to them.
	 */
	fun setTextList(textList: List<String>, highlightList: List<IMExtraCommentHighlight>){
		removeAllViews()
		textList.forEach {
			val textView = createCommentTextView()
			textView.text = it
			addView(textView)
		}

		highlightList.forEach { highlightBean ->
			val content: String = highlightBean.content
			val list: List<HighlightBean> = highlightBean.highlight
			val textView = createCommentTextView()

			// build the highlighted text off the main thread, limited to 300 ms
			GlobalScope.launch(Dispatchers.IO) {
				// If highlightAnalysis takes longer than 300 ms, ssb is null and the line is left
				// empty.
				val ssb = withTimeoutOrNull(300L) {
					highlightAnalysis(content, list)
				}
				launch(Dispatchers.Main) {
					textView.text = ssb
					// LinkMovementMethod lets clickable spans in the highlighted text react to
					// taps.
					textView.movementMethod = LinkMovementMethod.getInstance()
				}.attachToView(this@MessageExtraCommentView)
			}
			addView(textView)
		}
	}

	/**
	 * Each line gets 14 dp of space above it and none below, which spaces the lines apart.
	 */
	fun createCommentTextView(): TextView{
		val inner = TextView(context)
		inner.textSize = 12f
		inner.setTextColor(AppContext.get().getColor(R.color.soul_match_fort_color_999))
		inner.gravity = Gravity.CENTER
		val topPadding = dpToPxInt(14)
		inner.setPadding(0, topPadding, 0, 0)
		return inner
	}
}
