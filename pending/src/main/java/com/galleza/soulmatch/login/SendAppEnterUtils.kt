package com.galleza.soulmatch.login

import com.cynorex.network.RetrofitManager
import social.api.HallApi

object SendAppEnterUtils {
    /**
     * Same enterApp request as LoginComponent, using the shared logging callbacks.
     */
    fun sendAppReadyEvent() {
        RetrofitManager.request(HallApi::class.java,
                {
                    it.enterApp()
                },
                SendAppReadyEventSuccess,
                SendAppReadyEventFailure)
    }
}
