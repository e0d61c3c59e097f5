/*
 * Closes the loading dialog once an ApiResult arrives, whatever that result holds.
 */
package com.galleza.soulmatch.view

import app.network.intercept.ApiResult
import com.galleza.common.ui.dialog.IkLoadingDialog

class DelFamilyMemberDismissCallback(private val loading: IkLoadingDialog): (ApiResult<*>) -> Unit {
    override fun invoke(result: ApiResult<*>) {
        loading.dismiss()
    }
}
