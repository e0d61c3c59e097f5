/*
 * Jumps the list back to its first item when the to-top control is tapped and hides that control.
 * Taps that ClickGuard flags as too fast are skipped.
 */
package com.galleza.soulmatch

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.click.ClickGuard
import app.cache.attachToView

/**
 * 点击返回顶
 */
class ScrollToTopClickListener(
    private val recycler: RecyclerView,
    private val toTop: View
) : View.OnClickListener {

    override fun onClick(v: View) {
        if (ClickGuard.isFastClick(v)) {
            return
        }

        GlobalScope.launch(Dispatchers.Main) {
            recycler.scrollToPosition(0)
            // INVISIBLE keeps the control's space in the layout.
            toTop.visibility = View.INVISIBLE
        }.attachToView(v)
    }

}
