/*
 * Opens the user info screen for the holder's uid when the profile view is clicked, ignoring
 * clicks that ClickGuard flags as fast; the start runs in a main-thread coroutine attached to the
 * view.
 */
package com.galleza.soulmatch

import android.view.View
import app.cache.attachToView
import app.click.ClickGuard
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class ProfileClickListener(private val holder: TimelineFragment.TimelineAdapter.FallsHolder) : View.OnClickListener {
    override fun onClick(view: View) {
        if (ClickGuard.isFastClick(view)) return
        GlobalScope.launch(Dispatchers.Main) {
            UserInfoActivity.Builder(holder.adapter.fragment.requireContext(), holder.uid).start()
        }.attachToView(view)
    }
}
