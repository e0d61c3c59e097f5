/*
 * On a click that passes ClickGuard, shows the fragment's more menu from a main-thread coroutine
 * whose job is attached to the clicked view.
 */
package com.galleza.soulmatch

import android.view.View
import app.cache.attachToView
import app.click.ClickGuard
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class MoreMenuClickListener(private val fragment: UserInfoFragment) : View.OnClickListener {

    override fun onClick(view: View) {
        if (ClickGuard.isFastClick(view)) return
        val job = GlobalScope.launch(Dispatchers.Main) {
            // Skipped when blockReport is null.
            fragment.blockReport?.showMoreMenu()
        }
        job.attachToView(view)
    }

}
