package com.galleza.soulmatch

import lib.core.base.log.Logger2
import lib.core.base.ui.widget.toast.ToastUtil

/**
 * Logs the exception message and shows a load-failure toast.
 */
object LoadDataErrorHandler: Function1<Exception, Unit> {
    override fun invoke(it: Exception) {
        Logger2.log("xyz", "exception===" + it.message)
        ToastUtil.show("获取数据失败")
    }

}
