/*
 * Data holder for an online value and a message that defaults to empty.
 */
package com.galleza.soulmatch.repository.user.strategy

import com.quavatro.cyvozo.base.utils.ProguardKeep

data class OnlineStatus(
    val online: Int,
    val msg: String = ""
) : ProguardKeep
