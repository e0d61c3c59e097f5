/*
 * Describes one tab by id and name; both may be null.
 */
package com.galleza.soulmatch.http

import com.quavatro.cyvozo.base.utils.ProguardKeep

data class RecommendTabBean(val id: Int?, val name: String?):ProguardKeep
