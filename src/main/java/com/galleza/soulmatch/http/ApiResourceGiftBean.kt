/*
 * Gson response for gift resources: a dm_error code with its error_msg, plus the list of spine
 * gift resources.
 */
package com.galleza.soulmatch.http

import com.google.gson.annotations.SerializedName
import com.quavatro.cyvozo.base.utils.ProguardKeep

data class ApiResourceGiftBean(
    @SerializedName("dm_error") val dmError: Int,
    @SerializedName("error_msg") val errorMsg: String,
    @SerializedName("spine_resource") val spineResources: List<SpineGiftResource>
) : ProguardKeep
