/*
 * Handles taps on the invite row: clicks flagged as fast by ClickGuard are dropped, and the others
 * launch a main-thread coroutine, tied to the view by attachToView, that shows a
 * ShareFamilyDialog.
 */
package com.galleza.soulmatch.family.details

import android.view.View
import app.cache.attachToView
import app.click.ClickGuard
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class InviteViewClickListener(
    private val provider: InviteViewProvider
) : View.OnClickListener {
    override fun onClick(view: View) {
        if (ClickGuard.isFastClick(view)) {
            return
        }
        GlobalScope.launch(Dispatchers.Main) {
            // The activity comes from the provider, and its family id from getFamilyIdOf.
            val activity = provider.activity
            ShareFamilyDialog(
                activity,
                FamilyDetailActivity.getFamilyIdOf(activity)
            ).show()
        }.attachToView(view)
    }
}
