/*
 * Exception callback that logs the exception message and shows a data-loading failure toast.
 */
package com.galleza.soulmatch

import app.log.Logger2
import app.global.ToastUtil

object LoadDataErrorHandler: Function1<Exception, Unit> {
    override fun invoke(it: Exception) {
        Logger2.log("xyz", "exception===" + it.message)
        ToastUtil.show("获取数据失败")
    }

}
