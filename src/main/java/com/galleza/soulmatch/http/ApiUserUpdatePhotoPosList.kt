/*
 * Wraps the ordered photo key list, serialized as a JSON array named key.
 */
package com.galleza.soulmatch.http

import com.google.gson.annotations.SerializedName
import com.quavatro.cyvozo.base.utils.ProguardKeep

data class ApiUserUpdatePhotoPosList(
        @SerializedName("key")
        val photoList: List<String>
): ProguardKeep
