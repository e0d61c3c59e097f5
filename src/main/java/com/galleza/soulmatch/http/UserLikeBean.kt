/*
 * Holds a liked value and a total, which Gson maps from the liked and total JSON keys.
 */
package com.galleza.soulmatch.http

import com.google.gson.annotations.SerializedName
import com.quavatro.cyvozo.base.utils.ProguardKeep

data class UserLikeBean constructor(@SerializedName("liked") val status: Int,
                                    @SerializedName("total") val total: Int) : ProguardKeep {
    /**
     * Compares both status and total, so liked 1 with total 5 equals only another bean with 1 and
     * 5; null or any other type gives false.
     */
    override fun equals(other: Any?): Boolean {
        return when {
            other is UserLikeBean -> (this.status == other.status)
                    && (this.total == other.total)
            else -> false
        }
    }

    // Same hash for every instance; equality is decided by equals alone.
    override fun hashCode(): Int {
        return UserLikeBean::class.java.hashCode()
    }


}
