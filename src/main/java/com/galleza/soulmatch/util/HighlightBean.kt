/*
 * Immutable data holder pairing action lists with ranges; only `ranges` has no default.
 */
package com.galleza.soulmatch.util

import com.quavatro.cyvozo.base.utils.ProguardKeep

data class HighlightBean(
        val actions: List<ActionBean> = emptyList(),
        val baseActions: List<ActionBean>? = null,
        val ranges: List<List<Int>>
) : ProguardKeep
