/*
 * Gson body whose only key, liveid, is taken from the property name itself.
 */
package com.galleza.soulmatch.family.http

import com.quavatro.cyvozo.base.utils.ProguardKeep

data class ApiChatGroupQuitParams(
    val liveid: Int
) : ProguardKeep
