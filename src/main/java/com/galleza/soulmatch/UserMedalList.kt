/*
 * Holds the user medal entries read from a JSON field named list.
 */
package com.galleza.soulmatch

import com.quavatro.cyvozo.base.utils.ProguardKeep

data class UserMedalList(
    val list: List<UserMedalBean>
): ProguardKeep
