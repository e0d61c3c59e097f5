/*
 * Holds one family record parsed by Gson from server JSON, with keys such as liveid, title, cover
 * and notice mapped onto differently named properties. Equality and hashing are written by hand
 * over every field except uid, and the companion supplies placeholder instances for holders that
 * have no family.
 */
package com.galleza.soulmatch.family.http

import com.galleza.soulmatch.discover.SimpleUser
import com.google.gson.annotations.SerializedName
import com.quavatro.cyvozo.base.utils.ProguardKeep
import app.util3.StringUtils

data class SimpleFamily(
    @SerializedName("liveid") val fid: Int,
    @SerializedName("uid") val uid: Int,
    @SerializedName("title") val name: String,
    @SerializedName("cover") val portrait: String,
    @SerializedName("notice") val description: String,
    @SerializedName("status") var status: Int,
    @SerializedName("member_count") val members: Int,
    @SerializedName("contribution") val contribution: Int,
    @SerializedName("day_contribution") val dayContribution: Int,
    @SerializedName("week_contribution") val weekContribution: Int,
    @SerializedName("total_contribution") val totalContribution: Int,
    @SerializedName("creator") val creator: SimpleUser
) : ProguardKeep {

    // uid is not part of equality
    override fun equals(other: Any?): Boolean {
        if (other !is SimpleFamily) {
            return false
        }
        // Two families with the same fid but different contribution counts are unequal, so a
        // refreshed record counts as a change; creator equality is left to StringUtils.isEqual.
        return other.fid == fid && other.name == name && other.portrait == portrait &&
                other.description == description && other.members == members && other.status == status &&
                other.contribution == contribution && other.dayContribution == dayContribution &&
                other.weekContribution == weekContribution && other.totalContribution == totalContribution &&
                StringUtils.isEqual(other.creator, creator)
    }

    // uid is not part of the hash
    override fun hashCode(): Int {
        // Each step multiplies by 31 and adds the next field, wrapping silently on Int overflow;
        // for example fid 2 gives 62 before the name hash is added.
        var result = fid
        result = result * 31 + name.hashCode()
        result = result * 31 + portrait.hashCode()
        result = result * 31 + description.hashCode()
        result = result * 31 + status
        result = result * 31 + members
        result = result * 31 + contribution
        result = result * 31 + dayContribution
        result = result * 31 + weekContribution
        result = result * 31 + totalContribution
        result = result * 31 + creator.hashCode()
        return result
    }

    companion object {
        /** A new all-zero, empty-string family, for a holder that has none yet. */
        fun createDefault() = SimpleFamily(0, 0, "", "", "", 0, 0, 0, 0, 0, 0, SimpleUser())

        /**
         * This is one shared instance, and status is a var, so changing it here changes it for
         * every holder of EMPTY, unlike the fresh copy that createDefault returns.
         */
        val EMPTY = SimpleFamily(
            0, 0, "", "",
            "", 0, 0,
            0, 0, 0, 0,
            SimpleUser()
        )
    }
}
