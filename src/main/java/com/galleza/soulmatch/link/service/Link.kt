/*
 * Gson-mapped data for one linked participant: slot, mix and pull addresses, mute state, start
 * time and user, with identity taken from the uid alone.
 */
package com.galleza.soulmatch.link.service

import com.google.gson.annotations.SerializedName
import com.quavatro.cyvozo.base.utils.ProguardKeep

data class Link(
    @SerializedName("pladr_uid")
    val uid: Int,
    @SerializedName("slt")
    var slot: Int,
    @SerializedName("pladdr")
    var mix: String,
    @SerializedName("pull_addr")
    var draw: String,
    @SerializedName("pull_cdn")
    var stream: String,
    var mute: Int,
    @SerializedName("start_time")
    val stamp: Long,
    @SerializedName("u")
    var user: UserSimple
): ProguardKeep {

    /**
     * Reads as (non-null and same instance) or (same class and equal uid); null gives false and
     * every other field is ignored, so list lookups match by uid.
     */
    override fun equals(other: Any?): Boolean {
        return other != null
                && this === other
                || this.javaClass == (other ?: return false).javaClass
                && (other as Link).uid == uid
    }

    // Hash from the uid, matching equality above
    override fun hashCode(): Int {
        return uid.hashCode()
    }
}
