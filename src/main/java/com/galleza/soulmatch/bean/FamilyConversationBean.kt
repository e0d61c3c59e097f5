/*
 * Holds one family chat list entry read through Gson's snake_case keys, with -1 as the default for
 * every number. familyId and hasFamily() read their answers from fields each time they are called.
 */
package com.galleza.soulmatch.bean

import com.galleza.soulmatch.family.http.SimpleFamily
import com.google.gson.annotations.SerializedName
import com.quavatro.cyvozo.base.utils.ProguardKeep

data class FamilyConversationBean(
    @SerializedName("family_info")
    val familyInfo: SimpleFamily = SimpleFamily.createDefault(),

    @SerializedName("sort_key")
    val sortKey: Long = -1,

    @SerializedName("new_msg_num")
    var unreadCount: Int = -1,

    @SerializedName("last_msg")
    val lastMsg: GroupChatBean = GroupChatBean(),

    @SerializedName("has_family")
    val hasFamily: Int = -1,

    @SerializedName("contact_type")
    var contactType: Int = -1
) : ProguardKeep {
    /**
     * Computed on each read, so it always matches the current familyInfo.fid.
     */
    val familyId: Int
        get() = familyInfo.fid

    /**
     * Only 1 counts as true, so the -1 default and any other value read as no family.
     */
    fun hasFamily() = hasFamily == 1
}
