/*
 * Handles a tap on the notification hint bar by hiding it, removing its click listener and opening
 * the notification settings screen through PushTrack with the fragment's activity.
 */
package com.galleza.soulmatch.message

import android.view.View
import android.widget.LinearLayout
import app.cache.attachToView
import app.push.PushTrack
import com.galleza.soulmatch.R
import app.click.ClickGuard
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class NotificationHintsClickListener(
    private val fragment: MessageFragment,
    private val rootView: View
) : View.OnClickListener {
    override fun onClick(v: View) {
        // Repeated taps inside ClickGuard's fast-click window are dropped before any work starts.
        if (ClickGuard.isFastClick(v)) return

        // The UI work runs in a main-thread coroutine, which is passed to attachToView with the
        // clicked view.
        GlobalScope.launch(Dispatchers.Main) {
            rootView.findViewById<LinearLayout>(R.id.notification_hints).visibility = View.GONE
            rootView.findViewById<LinearLayout>(R.id.notification_hints).setOnClickListener(null)
            PushTrack.openNotifySettings(fragment.activity)
        }.attachToView(v)
    }
}
