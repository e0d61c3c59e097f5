/*
 * Holds a user status reply; a null status or result makes either check false.
 */
package com.galleza.soulmatch.login

import com.quavatro.cyvozo.base.utils.ProguardKeep

data class ApiUserStatusBean(
        var status: Int?,
        var result: String?
) : ProguardKeep {
    fun isBan(): Boolean {
        return status == 1
    }

    fun toResult(): Boolean{
        return result == ""
    }
}
