/*
 * Request parameter holding a list of integer ids under the name id.
 */
package com.galleza.soulmatch.http

import com.quavatro.cyvozo.base.utils.ProguardKeep

data class ApiUserBlackParam(
    val id: List<Int>
) : ProguardKeep
