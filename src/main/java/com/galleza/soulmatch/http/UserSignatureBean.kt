/*
 * Describes a voice signature with an id, the voice_url address and a duration, where identity
 * rests on the id alone.
 */
package com.galleza.soulmatch.http

import com.google.gson.annotations.SerializedName
import com.quavatro.cyvozo.base.utils.ProguardKeep

data class UserSignatureBean constructor(@SerializedName("id") val id: Int,
                                         @SerializedName("voice_url") val url: String,
                                         @SerializedName("duration") val duration: Float
): ProguardKeep {

    /**
     * Two beans with id 7 are equal even if their url or duration differ.
     */
    override fun equals(other: Any?): Boolean {
        return other is UserSignatureBean && id == other.id
    }

    /**
     * The hash is the id itself, which keeps it consistent with equals: id 7 hashes to 7.
     */
    override fun hashCode(): Int {
        return id.toInt()
    }
}
