/*
 * Gson payload whose JSON url array maps to a list of strings.
 */
package com.galleza.soulmatch.http

import com.google.gson.annotations.SerializedName
import com.quavatro.cyvozo.base.utils.ProguardKeep

data class ApiUserAddPhotoList(
    @SerializedName("url") val photoList: List<String>
) : ProguardKeep
