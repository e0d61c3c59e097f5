/*
 * After a successful dissolve, closes the detail screen, writes -1 as the user's family id,
 * confirms with a fixed toast, then refreshes the cached family and the family conversation.
 */
package com.galleza.soulmatch.family.details

import app.global.ToastUtil
import com.galleza.soulmatch.action.updateFamilyConversation
import com.galleza.soulmatch.repository.family.glue.FamilyModelRepositoryGlue
import com.galleza.soulmatch.repository.user.glue.UserModelRepositoryGlue

internal class DissolveSuccessCallback(private val activity: FamilyDetailActivity) : (app.network.intercept.ApiResult<*>) -> Unit {
    override fun invoke(result: app.network.intercept.ApiResult<*>) {
        activity.finish()
        UserModelRepositoryGlue.getInstance().updateFamilyId(-1)
        ToastUtil.show("解散家族成功")
        // The id can still be read from the activity here because finish() only schedules closing
        // and does not destroy it at once.
        FamilyModelRepositoryGlue.repository.refresh(FamilyDetailActivity.getFamilyIdOf(activity))
        updateFamilyConversation()
    }
}
