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

/**
 * Confirms dissolving the family shown in the activity. The dialog is dismissed right after the
 * request starts, whatever its outcome.
 */
class DissolutionConfirmListener(
        private val activity: FamilyDetailActivity
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        activity.requestWithLifecycle(FamilyApi::class.java, {
            DissolveFamilyRequest(activity)(this)
        }, {
            activity.finish()
            // The user's cards store family id -1 once the family is dissolved.
            UserModelRepositoryGlue.getInstance().updateFamilyId(-1)
            ToastUtil.show("解散家族成功")
            // The local family is marked isMember 0 and status 0 and saved. This is skipped when
            // the activity holds no family.
            getFamilyOf(activity)?.apply {
                isMember = 0
                status = 0
                FamilyModelRepositoryGlue.repository.save(this)
            }
        }, {
            // A null or blank error message falls back to the fixed failure text.
            ToastUtil.show(this.message.let {
                if (it.isNullOrBlank()) {
                    "解散家族失败"
                } else {
                    it
                }
            })
        })
        dialog.dismiss()
    }
}
