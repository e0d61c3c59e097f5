/*
 * Pairs a shown user id with its display position, both as strings.
 */
package com.galleza.soulmatch.discover.track

import com.quavatro.cyvozo.base.utils.ProguardKeep

data class DiscoverItemData(
    val show_uid: String = "",
    val pos: String = "",
) : ProguardKeep
