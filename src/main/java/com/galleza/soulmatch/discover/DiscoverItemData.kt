/*
 * Immutable value holding show_uid and pos strings, each defaulting to empty.
 */
package com.galleza.soulmatch.discover

import com.quavatro.cyvozo.base.utils.ProguardKeep

data class DiscoverItemData(
    val show_uid: String = "",
    val pos: String = ""
) : ProguardKeep
