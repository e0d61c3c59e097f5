/*
 * Request parameter object carrying a single hide flag as an Int.
 */
package com.galleza.soulmatch.http

import com.quavatro.cyvozo.base.utils.ProguardKeep

data class ApiSetUserCavalierStatusParm(val hide: Int) : ProguardKeep
