/*
 * Records one stream's audio and video metrics, from bitrate and resolution to exposure, as a
 * single flat value object.
 */
package com.galleza.soulmatch.link.track

import com.quavatro.cyvozo.base.utils.ProguardKeep

/**
 * Defaults are 0 or an empty string, so an object built with no arguments is valid; fps and
 * delaytime are held as strings, not numbers.
 */
data class SDKLogEntity(
    val streamid: String = "", // 流id
    val stream_type: String = "",
    val server_ip: String = "",
    val timestamp: Int = 0, // 当前时间戳（单位：秒）
    val bitrate: Int = 0, // 音视频码率
    val encoder: Int = 0,
    val connect: Int = 0,
    val resolution: String = "",
    val domain: String = "",
    val fps: String = "",
    val delaytime: String = "",
    val capturefps: String = "",
    val exposure_value:Int = 0,// 测光值

    val exposure_point:String = "",
    val custom: String = ""
): ProguardKeep
