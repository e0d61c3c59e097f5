/*
 * Closes the intimacy tip dialog and passes it choice 1 when the view is clicked, unless
 * ClickGuard reports the click as too fast.
 */
package com.galleza.soulmatch

import android.view.View
import app.cache.attachToView
import app.click.ClickGuard
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class IntimacyTipActionOneListener(
        private val dialog: UserInfoFragment.IntimacyTipInUserDialog
) : View.OnClickListener {

    override fun onClick(v: View) {
        if (ClickGuard.isFastClick(v)) {
            return
        }
        // The dialog is dismissed before action(1) runs, both on the main thread.
        GlobalScope.launch(Dispatchers.Main) {
            dialog.dismiss()
            dialog.action(1)
        }.attachToView(v)
    }
}
