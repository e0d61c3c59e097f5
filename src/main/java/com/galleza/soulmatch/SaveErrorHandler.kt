/*
 * Exception callback for save requests that logs the message and shows a save-failure toast.
 */
package com.galleza.soulmatch

import app.log.Logger2
import app.global.ToastUtil

object SaveErrorHandler : Function1<Exception, Unit> {
    override fun invoke(it: Exception) {
        Logger2.log("xyz", "errorHandler===" + it.message)
        ToastUtil.show("保存录音失败")
    }

}
