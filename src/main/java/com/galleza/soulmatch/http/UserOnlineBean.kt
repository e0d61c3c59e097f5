/*
 * Holds the raw online value from JSON and turns it into a boolean on request.
 */
package com.galleza.soulmatch.http

import com.google.gson.annotations.SerializedName
import com.quavatro.cyvozo.base.utils.ProguardKeep

data class UserOnlineBean constructor(
        @SerializedName("online") val online: Int): ProguardKeep {
    /**
     * Only the exact value 1 counts as online; 0, 2 or any other number gives false.
     */
    fun isOnline(): Boolean = (online == 1)
}
