/*
 * Holds a user's id, nick, portrait, gender, birth and a description that defaults to empty.
 */
package com.galleza.soulmatch.link.service

import com.quavatro.cyvozo.base.utils.ProguardKeep

data class UserSimple(
        val id: Int,
        val nick: String,
        val portrait: String,
        val gender: Int,
        val birth: String,
        val description: String = ""
): ProguardKeep
