package com.galleza.soulmatch

import android.content.DialogInterface
import app.family.http.FamilyApi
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
            { forbidMembers(ApiChatGroupForbiddenParams(activity.familyId, bean.senderId(), 1)) },
            failureHandler = ForbidFailureHandler
        )
        // The request is started before the dialog is dismissed, and any dismiss exception is
        // swallowed so it cannot affect the request.
        try {
            dialog.dismiss()
        } catch (e: Exception) {
        }
    }
}
