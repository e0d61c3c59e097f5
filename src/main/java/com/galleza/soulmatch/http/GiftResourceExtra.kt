/*
 * Holds gift resource data that Gson fills from the md5, type and zip_url JSON fields.
 */
package com.galleza.soulmatch.http

import com.google.gson.annotations.SerializedName
import com.quavatro.cyvozo.base.utils.ProguardKeep

data class GiftResourceExtra(
        @SerializedName("md5")
        val md5: String,
        @SerializedName("type")
        val type: Int,
        @SerializedName("zip_url")
        val zipUrl: String
): ProguardKeep
