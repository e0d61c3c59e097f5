/*
 * Closes the loading dialog given at construction once an invite result arrives, ignoring the
 * result's content and outcome.
 */
package com.galleza.soulmatch

import app.network.intercept.ApiResult
import com.galleza.common.ui.dialog.IkLoadingDialog
import com.galleza.soulmatch.http.ApiCommonInvitePeerRealAuthBean

class InviteVerifyDismissHandler(private val loading: IkLoadingDialog) : (ApiResult<ApiCommonInvitePeerRealAuthBean>) -> Unit {

    override fun invoke(it: ApiResult<ApiCommonInvitePeerRealAuthBean>) {
        loading.dismiss()
    }
}
