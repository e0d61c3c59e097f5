/*
 * One matched pair, holding a male and a female MatchUserBean.
 */
package com.galleza.soulmatch.link.model

import com.quavatro.cyvozo.base.utils.ProguardKeep

data class MatchItemBean(
        var male: MatchUserBean,
        var female: MatchUserBean
) : ProguardKeep
