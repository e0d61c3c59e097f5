/*
 * Item pairing a SimpleUser with a string value and a point count, read from the keys user, value
 * and points.
 */
package com.galleza.soulmatch.http

import com.galleza.soulmatch.discover.SimpleUser
import com.google.gson.annotations.SerializedName
import com.quavatro.cyvozo.base.utils.ProguardKeep

/**
 * The property point is read from the JSON key points.
 */
data class CavalierBean(@SerializedName("user")
                        val user : SimpleUser,
                        @SerializedName("value")
                        val value : String,
                        @SerializedName("points")
                        val point : Int)
    : ProguardKeep {

}
