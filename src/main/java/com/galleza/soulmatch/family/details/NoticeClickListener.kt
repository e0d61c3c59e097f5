/*
 * Shows the family notice when tapped, passing the description of the entity captured at
 * construction to the activity's notice display.
 */
package com.galleza.soulmatch.family.details

import android.view.View
import app.cache.CoroutineExtensionsKt
import app.click.ClickGuard
import com.galleza.soulmatch.repository.entity.FamilyModelEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class NoticeClickListener(private val activity: FamilyDetailActivity,
                                   private val entity: FamilyModelEntity) : View.OnClickListener {
    override fun onClick(view: View?) {
        if (ClickGuard.isFastClick(view)) {
            return
        }
        // After rapid repeat taps are dropped, this runs on the main dispatcher, and the job is
        // passed to attachToView with the view.
        CoroutineExtensionsKt.attachToView(GlobalScope.launch(Dispatchers.Main) {
            FamilyDetailActivity.showNoticeOf(activity, entity.description)
        }, view)
    }
}
