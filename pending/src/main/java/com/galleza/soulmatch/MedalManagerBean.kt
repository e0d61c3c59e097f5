package com.galleza.soulmatch

import com.quavatro.cyvozo.base.utils.ProguardKeep
import e.p.u_2

/**
 * readFromLocal decides whether a write first compares with the stored copy.
 */
data class MedalManagerBean(
    val medalInfo: u_2<UserMedalBean>,
    var lastUpdateTime: Long,
    var readFromLocal: Boolean = true
) : ProguardKeep
