/*
 * Opens the friend list screen when the title bar is tapped, after ClickGuard filters out fast
 * repeated clicks.
 */
package com.galleza.soulmatch.message

import android.view.View
import app.cache.attachToView
import com.galleza.soulmatch.FriendListActivity
import app.click.ClickGuard
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class TitleBarClickListener(private val fragment: MessageFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        if (ClickGuard.isFastClick(v)) return

        GlobalScope.launch(Dispatchers.Main) {
            // requireActivity throws if the fragment is no longer attached by the time this
            // coroutine runs.
            FriendListActivity.Builder(fragment.requireActivity()).start()
        }.attachToView(v)
    }
}
