/*
 * Describes one online user by uid and nick, plus a mutable hasClick flag.
 */
package com.galleza.soulmatch.bean

import com.quavatro.cyvozo.base.utils.ProguardKeep

data class OnlineBean(
    val uid: Int = 0,
    val nick: String = "",
    var hasClick: Boolean = false,
) : ProguardKeep
