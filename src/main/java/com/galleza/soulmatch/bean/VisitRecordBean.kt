/*
 * Holds a uid, nick, portrait and description, plus a Long create_time. None of these properties
 * is renamed with @SerializedName.
 */
package com.galleza.soulmatch.bean

import com.quavatro.cyvozo.base.utils.ProguardKeep

data class VisitRecordBean(
    val uid: Int,
    val nick: String,
    val portrait: String,
    val description: String,
    val create_time: Long,
) : ProguardKeep
