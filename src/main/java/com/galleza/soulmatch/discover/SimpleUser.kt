/*
 * Holds a user's basic profile fields, each defaulting to zero or empty.
 */
package com.galleza.soulmatch.discover

import com.quavatro.cyvozo.base.utils.ProguardKeep

data class SimpleUser(
    val id: Int = 0,
    val nick: String = "",
    val portrait: String = "",
    val gender: Int = 0,
    val birth: String = "",
    val description: String = "",
) : ProguardKeep
