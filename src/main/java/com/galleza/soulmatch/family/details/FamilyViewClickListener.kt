/*
 * Click handler for a family view: clicks that ClickGuard flags as fast return at once, and the
 * others launch a main-thread coroutine that is passed to attachToView with the clicked view.
 */
package com.galleza.soulmatch.family.details

import android.view.View
import app.cache.attachToView
import app.click.ClickGuard
import com.galleza.soulmatch.UserInfoActivity
import com.galleza.soulmatch.repository.entity.FamilyModelEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class FamilyViewClickListener(
    private val activity: FamilyDetailActivity,
    private val entity: FamilyModelEntity
) : View.OnClickListener {
    override fun onClick(view: View) {
        if (ClickGuard.isFastClick(view)) {
            return
        }
        GlobalScope.launch(Dispatchers.Main) {
            // Only a positive oUid opens UserInfoActivity, so zero or negative makes the click a
            // no-op.
            if (entity.oUid > 0) {
                UserInfoActivity.Builder(
                    activity,
                    entity.oUid
                ).start()
            }
        }.attachToView(view)
    }
}
