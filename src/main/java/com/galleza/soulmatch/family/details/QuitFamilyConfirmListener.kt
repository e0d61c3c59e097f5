/*
 * Dialog click handler that asks FamilyApi to quit the family whose id is read from
 * FamilyDetailActivity. On success it closes the activity, sets the user's stored family id to -1,
 * shows a toast and saves the cached family with isMember and status cleared to 0. On failure it
 * toasts the server message and re-runs the activity's family status check.
 */
package com.galleza.soulmatch.family.details

import android.content.DialogInterface
import app.family.http.FamilyApi
import app.network.intercept.ApiResult
import com.cynorex.network.suspendApi
import com.galleza.soulmatch.family.details.FamilyDetailActivity.Companion.getFamilyIdOf
import com.galleza.soulmatch.family.details.FamilyDetailActivity.Companion.getFamilyOf
import app.global.ToastUtil
import com.galleza.soulmatch.family.http.ApiChatGroupQuitParams
import com.galleza.soulmatch.repository.family.glue.FamilyModelRepositoryGlue
import com.galleza.soulmatch.repository.user.glue.UserModelRepositoryGlue
import com.galleza.soulmatch.util.requestWithLifecycle

class QuitFamilyConfirmListener(
        private val activity: FamilyDetailActivity
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        activity.requestWithLifecycle(FamilyApi::class.java, {
            // suspendApi passes its continuation c to the callback-style quitGroup, turning it
            // into a suspending call.
            suspendApi<ApiResult<*>> { c -> this.quitGroup(ApiChatGroupQuitParams(getFamilyIdOf(activity)), c) }
        }, {
            activity.finish()
            UserModelRepositoryGlue.getInstance().updateFamilyId(-1)
            ToastUtil.show("退出家族成功")
            // When no cached family is found, the local record is left untouched.
            getFamilyOf(activity)?.apply {
                isMember = 0
                status = 0
                FamilyModelRepositoryGlue.repository.save(this)
            }
        }, {
            // A null or blank message falls back to the fixed failure text.
            ToastUtil.show(this.message.let {
                if (it.isNullOrBlank()) {
                    "退出家族失败"
                } else {
                    it
                }
            })
            activity.runCheckFamilyStatus()
        })
        dialog.dismiss()
    }
}
