/*
 * Holds one match user's id, nick and portrait, with zero and empty-string defaults.
 */
package com.galleza.soulmatch.link.model

import com.quavatro.cyvozo.base.utils.ProguardKeep

data class MatchUserBean(
    var id: Int = 0,
    var nick: String = "",
    var portrait: String = ""
) : ProguardKeep
