/*
 * Holds an optional list of strings and an optional integer, either of which may be null.
 */
package com.galleza.soulmatch.http

import com.quavatro.cyvozo.base.utils.ProguardKeep

data class UserPropertyBean constructor(
        val list: List<String>?,
        val default: Int?
):ProguardKeep
