/*
 * Request parameters for verification, holding a portrait and an authentication_photo, both as
 * strings.
 */
package com.galleza.soulmatch.bean

import com.quavatro.cyvozo.network.http.param.ParamEntity

data class UserVerifyParam(val portrait: String, val authentication_photo: String) : ParamEntity()
