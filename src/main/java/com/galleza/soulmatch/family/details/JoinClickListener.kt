/*
 * Handles the join button of a family detail screen. Members go straight to the family group chat,
 * and everyone else gets a request-to-join dialog. The work runs in a main-thread coroutine passed
 * to attachToView with the view, after ClickGuard drops rapid taps.
 */
package com.galleza.soulmatch.family.details

import android.view.View
import app.cache.CoroutineExtensionsKt
import app.click.ClickGuard
import com.galleza.soulmatch.FamilyGroupChatActivity
import com.galleza.soulmatch.repository.entity.FamilyModelEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class JoinClickListener(private val activity: FamilyDetailActivity,
                                 private val entity: FamilyModelEntity) : View.OnClickListener {
    override fun onClick(view: View?) {
        if (ClickGuard.isFastClick(view)) {
            return
        }
        CoroutineExtensionsKt.attachToView(GlobalScope.launch(Dispatchers.Main) {
            // Membership is read from the entity passed in at construction. The chat is opened
            // with entity.fid, while the dialog uses the activity's family id.
            if (entity.isMember()) {
                FamilyGroupChatActivity.start(
                    activity,
                    entity.fid
                )
            } else {
                FamilyReqJoinInDialog.show(
                    activity,
                    FamilyDetailActivity.getFamilyIdOf(activity)
                )
            }
        }, view)
    }
}
