/*
 * Holds the appeal check reply; hasAppeal is true only for status 1.
 */
package com.galleza.soulmatch.login

import com.quavatro.cyvozo.base.utils.ProguardKeep

data class ApiCommonAppealCheckBean(
        val status: Int
) : ProguardKeep {

    fun hasAppeal(): Boolean {
        return status == 1
    }
}
