/*
 * Close button for the notification hint bar that hides the bar and clears its click listener,
 * without opening any settings screen.
 */
package com.galleza.soulmatch.message

import android.view.View
import android.widget.LinearLayout
import app.cache.attachToView
import com.galleza.soulmatch.R
import app.click.ClickGuard
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class NotificationHintsCloseListener(private val rootView: View) : View.OnClickListener {
    override fun onClick(v: View) {
        // Fast repeated taps are dropped. The hiding then runs in a main-thread coroutine attached
        // to the clicked view.
        if (ClickGuard.isFastClick(v)) return

        GlobalScope.launch(Dispatchers.Main) {
            rootView.findViewById<LinearLayout>(R.id.notification_hints).visibility = View.GONE
            rootView.findViewById<LinearLayout>(R.id.notification_hints).setOnClickListener(null)
        }.attachToView(v)
    }
}
