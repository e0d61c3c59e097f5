package com.galleza.soulmatch

import lib.core.base.log.Logger2
import lib.core.base.ui.widget.toast.ToastUtil

/**
 * Logs the exception message and shows a generic save-failure toast.
 */
object SaveErrorHandler : Function1<Exception, Unit> {
    override fun invoke(it: Exception) {
        Logger2.log("xyz", "errorHandler===" + it.message)
        ToastUtil.show("保存录音失败")
    }

}
