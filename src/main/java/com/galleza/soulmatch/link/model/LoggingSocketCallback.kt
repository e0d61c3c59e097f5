/*
 * Logs each socket send outcome, the JSON response on success or the error code and cause message
 * on failure, and does nothing else.
 */
package com.galleza.soulmatch.link.model

import app.log.Logger2
import app.conn.request.SendCallback
import org.json.JSONObject

class LoggingSocketCallback : SendCallback {
    override fun onResponse(response: JSONObject?) {
        Logger2.log("PortSender.onSocketSuccess():$response")
    }

    override fun onError(code: Int, cause: Throwable?) {
        Logger2.log("PortSender.onSocketFail():code = $code, cause = ${cause?.message}")
    }
}
