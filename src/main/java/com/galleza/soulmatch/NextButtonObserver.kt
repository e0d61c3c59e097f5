/*
 * Keeps the next button in step with the observed selection count: the button is enabled only for
 * positive counts, and its label adds the count in parentheses.
 */
package com.galleza.soulmatch

import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import app.context.AppContext as ResUtils

class NextButtonObserver(private val layout: FrameLayout) : Observer<Int> {
    override fun onChanged(integer: Int) {
        val showNum = integer > 0
        layout.findViewById<TextView>(R.id.mediaPickNext).isEnabled = showNum

        val sb = StringBuilder()
        sb.append(ResUtils.getString(com.galleza.localmeet.R.string.media_pick_next))
        // For example, 3 gives the next label followed by (3), while 0 or a negative count leaves
        // the plain label.
        sb.append(if (!showNum) "" else {
            "($integer)"
        })
        layout.findViewById<TextView>(R.id.mediaPickNext).text = sb.toString()
    }
}
