/*
 * Click handler for a family member row: clicks flagged as fast by ClickGuard are dropped, and the
 * others launch a main-thread coroutine, tied to the row by attachToView.
 */
package com.galleza.soulmatch.family.details

import android.view.View
import app.cache.attachToView
import app.click.ClickGuard
import com.galleza.soulmatch.UserInfoActivity
import com.galleza.soulmatch.repository.entity.FamilyMemberEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * @see com.galleza.soulmatch.family.details.FamilyDetailActivity.initMemberList
 */
class MemberItemClickListener(
    private val entity: FamilyMemberEntity
): View.OnClickListener {

    override fun onClick(view: View) {
        if (ClickGuard.isFastClick(view)) {
            return
        }
        GlobalScope.launch(Dispatchers.Main) {
            // The screen starts from the clicked view's context, with no check on uid before it.
            UserInfoActivity.Builder(view.context, entity.uid).start()
        }.attachToView(view)
    }
}
