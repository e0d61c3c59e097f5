/*
 * Data holder for one flag telling whether name verification was done.
 */
package com.galleza.soulmatch.repository.user.strategy

import com.quavatro.cyvozo.base.utils.ProguardKeep

data class AuthStatus(
    val had_verify_name: Boolean
) : ProguardKeep
