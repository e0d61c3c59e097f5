/*
 * Wraps the list of tabs, which itself may be null.
 */
package com.galleza.soulmatch.http

import com.quavatro.cyvozo.base.utils.ProguardKeep

data class RecommendTabsBean(val tabs: List<RecommendTabBean>?):ProguardKeep
