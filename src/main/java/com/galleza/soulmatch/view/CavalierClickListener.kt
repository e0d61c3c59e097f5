/*
 * Opens the cavalier screen for the view model's user id when tapped, launching it from a
 * main-thread coroutine tied to the clicked view.
 */
package com.galleza.soulmatch.view

import android.view.View
import com.galleza.soulmatch.user.cavalier.CavalierActivity
import com.galleza.soulmatch.viewmodel.UserInfoViewModel
import app.cache.attachToView
import app.click.ClickGuard
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class CavalierClickListener(private val viewModel: UserInfoViewModel) : View.OnClickListener {

    override fun onClick(view: View) {
        if (ClickGuard.isFastClick(view)) return
        val job = GlobalScope.launch(Dispatchers.Main) {
            // The user id is read when the coroutine runs, not when the listener is built.
            CavalierActivity.Launcher(view.context, viewModel.userId).start()
        }
        job.attachToView(view)
    }
}
