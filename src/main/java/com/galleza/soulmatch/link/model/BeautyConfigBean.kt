/*
 * Immutable beauty settings read through Gson, with the same defaults as BeautyBean; the JSON keys
 * eye_enlarge and face_thin map to enlarge and thin.
 */
package com.galleza.soulmatch.link.model

import com.google.gson.annotations.SerializedName
import com.quavatro.cyvozo.base.utils.ProguardKeep

data class BeautyConfigBean(
    val enable: Boolean = true,
    val white: Float = 0.86f,
    val smooth: Float = 0.66f,
    val pink: Float = 1f,
    val redden: Float = 0.4f,
    @SerializedName("eye_enlarge")
    val enlarge: Float = 0.32f,
    @SerializedName("face_thin")
    val thin: Float = 0.54f
) : ProguardKeep
