/*
 * Handles the confirming click of a forbid dialog: it starts a lifecycle-bound forbidMembers
 * request for the message sender in the activity's family with flag 1, and sends failures to
 * ForbidFailureHandler.
 */
package com.galleza.soulmatch

import android.content.DialogInterface
import app.family.http.FamilyApi
import app.network.intercept.ApiResult
import com.cynorex.network.suspendApi
import com.galleza.soulmatch.bean.GroupChatBean
import com.galleza.soulmatch.family.http.ApiChatGroupForbiddenParams
import com.galleza.soulmatch.util.requestWithLifecycle

class ConfirmForbidListener(
    private val activity: FamilyGroupChatActivity,
    private val bean: GroupChatBean
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        activity.requestWithLifecycle(
            FamilyApi::class.java,
            { suspendApi<ApiResult<*>> { c -> forbidMembers(ApiChatGroupForbiddenParams(activity.viewModel.familyId, bean.senderId(), 1), c) } },
            fail = ForbidFailureHandler
        )
        // The request is already started at this point, so any exception thrown while dismissing
        // is swallowed and does not undo it.
        try {
            dialog.dismiss()
        } catch (e: Exception) {
        }
    }
}
