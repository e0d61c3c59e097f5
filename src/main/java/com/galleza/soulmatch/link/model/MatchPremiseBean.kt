package com.galleza.soulmatch.link.model

import com.quavatro.cyvozo.base.utils.ProguardKeep

/**
 * All fields default, so an absent announcement reads as empty.
 */
data class MatchPremiseBean(
        var first_click_announcement: String = ""
) : ProguardKeep
