/*
 * Opens the cavalier screen for this listener's position when tapped, launching it from a
 * main-thread coroutine tied to the clicked view.
 */
package com.galleza.soulmatch.view

import android.view.View
import com.galleza.soulmatch.user.cavalier.CavalierActivity
import app.cache.attachToView
import app.click.ClickGuard
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class CavalierApplyClickListener(private val holder: UserInfoView.CavalierVH, private val position: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        // Taps that the guard flags as too quick return before any coroutine starts.
        if (ClickGuard.isFastClick(view)) return
        val job = GlobalScope.launch(Dispatchers.Main) {
            CavalierActivity.Launcher(view.context, position).start()
        }
        // Ties the job's lifetime to the clicked view
        job.attachToView(view)
    }
}
