/*
 * Wraps one integer count from the sign response.
 */
package com.galleza.soulmatch.http

import com.quavatro.cyvozo.base.utils.ProguardKeep

data class ApiCommonSignBean(val count: Int) : ProguardKeep
