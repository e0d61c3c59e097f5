/*
 * Puts image spans over given text ranges, but only for beans that have a non-blank url and a
 * width of at least 1.
 */
package com.galleza.soulmatch.util

import android.text.Spannable
import android.text.SpannableStringBuilder

class DefaultImageAction : HighlightAction<DefaultImageActionBean>(DefaultImageActionBean::class.java, 1) {

    override fun validate(param: DefaultImageActionBean): Boolean {
        // The data class destructures to url and width; for example, width 0 fails even when the
        // url is valid.
        return param.let { (url, width) ->
            !url.isNullOrBlank() && width >= 1
        }
    }

    override suspend fun applyHighlight(
        segmentId: Long,
        result: SpannableStringBuilder,
        param: DefaultImageActionBean,
        offsets: List<Pair<Int, Int>>
    ) {
        // segmentId is not used; the spans go straight onto the offsets.
        applyRanges(result, param, offsets)
    }

    override suspend fun applyRanges(
        result: SpannableStringBuilder,
        action: DefaultImageActionBean,
        offsets: List<Pair<Int, Int>>
    ) {
        for ((start, end) in offsets) {
            // A fresh span is fetched for each range, with the width first passed through
            // dpToPxInt. SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge outside the
            // span.
            result.setSpan(
                fetchImageSpan(action.url, dpToPxInt(action.width)),
                start,
                end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
    }
}
