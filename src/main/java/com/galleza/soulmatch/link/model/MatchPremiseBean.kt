package com.galleza.soulmatch.link.model

import com.quavatro.cyvozo.base.utils.ProguardKeep

/**
 * An absent announcement stays null, so the screen falls back to its own text.
 */
data class MatchPremiseBean(
        var first_click_announcement: String? = null
) : ProguardKeep
