/*
 * Handles a tap by opening the charge dialog on the main thread, and ignores any click that
 * ClickGuard treats as too fast.
 */
package com.galleza.soulmatch.link

import android.view.View
import app.cache.attachToView
import com.galleza.soulmatch.user.charge.UserChargeDialog
import app.click.ClickGuard
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ChargeClickListener(private val activity: VideoLinkOne2OneActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        if (ClickGuard.isFastClick(view)) {
            return
        }
        val mainScope = GlobalScope.launch(Dispatchers.Main) {
            // The dialog is built with the activity and the fixed string "3".
            val dialog = UserChargeDialog(activity, "3")
            dialog.show()
        }
        mainScope attachToView view
    }

}
