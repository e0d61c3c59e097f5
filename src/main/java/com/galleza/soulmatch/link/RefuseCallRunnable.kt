/*
 * Runnable that answers an incoming call with the ordinal of the REFUSE response code.
 */
package com.galleza.soulmatch.link

import i.f.c.link.api.CallingApi
import com.galleza.soulmatch.link.model.CallingRespCode

object RefuseCallRunnable : Runnable {
    override fun run() {
        CallingApi.respCall(CallingRespCode.REFUSE.ordinal, 1)
    }
}
