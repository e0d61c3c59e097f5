/*
 * Mutable holder for beauty-filter settings: an on/off flag, six float strengths with preset
 * defaults, and a default conduct-warning text in barrage.
 */
package com.galleza.soulmatch.link.model

import com.quavatro.cyvozo.base.utils.ProguardKeep

data class BeautyBean(
    var barrage: String = "红缘提倡健康交友，严禁低俗、露点、淫秽等行为，一经发现，将永久封禁账户以及设备",
    var enable: Boolean = true,
    var white: Float = 0.86f,
    var smooth: Float = 0.66f,
    var pink: Float = 1f,
    var redden: Float = 0.4f,
    var enlarge: Float = 0.32f,
    var thin: Float = 0.54f
) : ProguardKeep
