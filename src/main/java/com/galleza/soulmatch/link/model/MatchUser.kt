/*
 * Plain user record whose id, nick, gender and portrait default to zero or empty.
 */
package com.galleza.soulmatch.link.model

import com.quavatro.cyvozo.base.utils.ProguardKeep

data class MatchUser(
        val id: Int = 0,
        val nick: String = "",
        val gender: Int = 0,
        val portrait: String = ""
) : ProguardKeep
