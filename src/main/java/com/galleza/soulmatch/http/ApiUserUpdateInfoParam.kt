/*
 * Holds the optional profile fields for a user info update; each defaults to null, and Gson omits
 * null fields unless set to serialize nulls.
 */
package com.galleza.soulmatch.http

import com.google.gson.annotations.SerializedName
import com.quavatro.cyvozo.base.utils.ProguardKeep

data class ApiUserUpdateInfoParam constructor(
        val nick: String? = null,
        val portrait: String? = null,
        val birth: String? = null,
        val gender: Int? = null,
        val location: String? = null,
        @SerializedName("invite_code")
        val inviteCode: String? = null /*invite_code*/
):ProguardKeep
