/*
 * Singleton that forwards every SDK log line to Logger2 with the prefix "onSDKLog():". A null line
 * is logged as "null".
 */
package com.galleza.soulmatch.link

import app.log.Logger2
import com.galleza.soulmatch.buildLogMessage
import com.quavatro.meelivevideo.utilities.SDKToolkit

object SdkLogListener : SDKToolkit.LogListener {

    override fun onSDKLog(sdkLog: String?) {
        Logger2.log(buildLogMessage("onSDKLog():$sdkLog"))
    }
}
