/*
 * Recorded greeting item parsed with Gson, whose type tells entries apart using the companion
 * constants. equals and hashCode compare only id, mediaUrl, name and type, so changing del,
 * select, newEdit, duration or audit_status leaves two items equal and keeps hash-based lookups
 * stable.
 */
package com.galleza.soulmatch.bean

import com.google.gson.annotations.SerializedName
import com.quavatro.cyvozo.base.utils.ProguardKeep

data class RecorderSayHelloBean(
        @SerializedName("sound_record_id") var id: Int = 0,
        @SerializedName("mediaUrl") var mediaUrl: String = "",
        @SerializedName("duration") var duration: Float = 0f,
        @SerializedName("name") var name: String = "",
        @SerializedName("type") var type: Int = RECORDER_TYPE,
        @SerializedName("del") var del: Boolean = false,
        @SerializedName("select") var select: Boolean = false,
        @SerializedName("newEdit") var newEdit: Boolean = false,
        @SerializedName("audit_status") var audit_status: Int = -1,
) : ProguardKeep {
    /**
     * Allowed type values; new items default to RECORDER_TYPE.
     */
    companion object ItemType {
        const val RECORDER_TYPE = 1
        const val ADD = 2
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as RecorderSayHelloBean

        if (id != other.id) return false
        if (mediaUrl != other.mediaUrl) return false
        if (name != other.name) return false
        if (type != other.type) return false

        return true
    }

    /**
     * Uses the same four fields as equals, so equal items always hash alike.
     */
    override fun hashCode(): Int {
        var result = id
        result = 31 * result + mediaUrl.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + type
        return result
    }
}
