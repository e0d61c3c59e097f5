/*
 * Title-bar more click handler: clicks not flagged as fast by ClickGuard launch a main-thread
 * coroutine, tied to the view by attachToView, that calls FamilyDetailActivity.runShowMoreMenu
 * with this activity.
 */
package com.galleza.soulmatch.family.details

import android.view.View
import app.cache.attachToView
import app.click.ClickGuard
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class TitleBarMoreClickListener(
    private val activity: FamilyDetailActivity
): View.OnClickListener {
    override fun onClick(view: View) {
        if (ClickGuard.isFastClick(view)) {
            return
        }
        GlobalScope.launch(Dispatchers.Main) {
            FamilyDetailActivity.runShowMoreMenu(
                activity
            )
        }.attachToView(view)
    }
}
