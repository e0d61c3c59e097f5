/*
 * Writes a failed ApiResult's code and message to the debug log and does nothing else.
 */
package com.galleza.soulmatch.strategy

import app.log.Logger2
import app.network.intercept.ApiResult

internal object ReadMessageErrorLogger : (ApiResult<*>) -> Unit {
    override fun invoke(result: ApiResult<*>) {
        Logger2.debug("messageStrategy readMessage fail errorCode: ${result.code} errorMsg: ${result.message}")
    }
}
