/*
 * Failure callback that always shows the same toast, whatever the bean contains.
 */
package com.galleza.soulmatch

import app.global.ToastUtil
import com.galleza.soulmatch.bean.UserDataBean

object UploadInfoFailureToast: (UserDataBean) -> Unit {
    override fun invoke(it: UserDataBean) {
        ToastUtil.show("修改失败")
    }
}
