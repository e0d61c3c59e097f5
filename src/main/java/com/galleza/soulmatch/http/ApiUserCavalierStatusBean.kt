/*
 * Response body with a single integer "hide" field, whose JSON key matches the property name.
 */
package com.galleza.soulmatch.http

import com.quavatro.cyvozo.base.utils.ProguardKeep

data class ApiUserCavalierStatusBean(val hide: Int) : ProguardKeep
