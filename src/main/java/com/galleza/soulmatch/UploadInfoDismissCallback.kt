/*
 * Callback that only dismisses the loading dialog and ignores the UserDataBean it receives.
 */
package com.galleza.soulmatch

import com.galleza.common.ui.dialog.IkLoadingDialog
import com.galleza.soulmatch.bean.UserDataBean

class UploadInfoDismissCallback(private val loading: IkLoadingDialog) : (UserDataBean) -> Unit {
    override fun invoke(it: UserDataBean) {
        loading.dismiss()
    }
}
