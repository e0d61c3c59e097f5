/*
 * Match list payload; users stays null unless the data sets it.
 */
package com.galleza.soulmatch.link.model

import com.quavatro.cyvozo.base.utils.ProguardKeep

data class MatchInfoBean(
        var users: MutableList<MatchItemBean>? = null
) : ProguardKeep
