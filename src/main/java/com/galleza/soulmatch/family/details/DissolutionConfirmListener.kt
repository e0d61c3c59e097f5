/*
 * Dialog click handler that, once pressed, has FamilyDetailActivity run a lifecycle-bound
 * FamilyApi request built by DissolveFamilyRequest. The outcome goes to DissolveSuccessCallback or
 * DissolveFailureCallback, and the dialog is dismissed after the request is handed off.
 */
package com.galleza.soulmatch.family.details

import android.content.DialogInterface
import app.family.http.FamilyApi
import app.network.intercept.ApiResult
import com.cynorex.network.suspendApi
import com.galleza.soulmatch.family.details.FamilyDetailActivity.Companion.getFamilyIdOf
import com.galleza.soulmatch.family.details.FamilyDetailActivity.Companion.getFamilyOf
import app.global.ToastUtil
import com.galleza.soulmatch.family.http.ApiChatGroupDeleteParams
import com.galleza.soulmatch.repository.family.glue.FamilyModelRepositoryGlue
import com.galleza.soulmatch.repository.user.glue.UserModelRepositoryGlue
import com.galleza.soulmatch.util.requestWithLifecycle

class DissolutionConfirmListener(
        private val activity: FamilyDetailActivity
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        activity.requestWithLifecycle(FamilyApi::class.java, {
            // The request object is built for this activity and then invoked with the block's
            // receiver.
            DissolveFamilyRequest(activity)(this)
        }, DissolveSuccessCallback(activity), DissolveFailureCallback)
        // The which argument is never checked, so any button routed to this listener triggers the
        // request and closes the dialog.
        dialog.dismiss()
    }
}
