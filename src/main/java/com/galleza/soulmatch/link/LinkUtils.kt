package com.galleza.soulmatch.link

import app.base.core.common.context.GlobalContext
import com.galleza.localmeet.R

/**
 * Settings of the one-to-one call's audio engine: whether the own audio is sent, and the Zego
 * room config and app sign the app is configured with (res/values link_zego_*).
 */
object LinkUtils {

    @JvmStatic
    var audioEnabled = false

    /** The Zego room config ("key=value"), set before the engine starts in a production build. */
    @JvmStatic
    fun getZegoConfig(): String = GlobalContext.getString(R.string.link_zego_config)

    /** The app sign Zego issued for the app id, configured as hex; empty when none is set. */
    @JvmStatic
    fun getZegoAppSign(): ByteArray {
        val hex = GlobalContext.getString(R.string.link_zego_app_sign).trim()
        return ByteArray(hex.length / 2) { hex.substring(it * 2, it * 2 + 2).toInt(16).toByte() }
    }
}
