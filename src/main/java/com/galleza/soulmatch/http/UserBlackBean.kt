/*
 * Carries a single stat string field and nothing else.
 */
package com.galleza.soulmatch.http

import com.quavatro.cyvozo.base.utils.ProguardKeep

data class UserBlackBean(val stat: String):ProguardKeep
