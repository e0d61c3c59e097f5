/*
 * Holds one conversation-list entry that Gson maps from snake_case keys: peer, last message,
 * counters, sort key, contact user and stick flag. Every parameter has a default, so a missing key
 * leaves zero or a default-constructed MessageBean or UserModel.
 */
package com.galleza.soulmatch.bean

import com.google.gson.annotations.SerializedName
import com.quavatro.cyvozo.base.utils.ProguardKeep
import com.quavatro.cyvozo.common.plugin.model.UserModel

data class ConversationBean(
    @SerializedName("peer_id") var userId: Int = 0,
    @SerializedName("last_msg_id") var lastMsgId: Long = 0,
    @SerializedName("unread_count") var unreadCount: Int = 0,
    @SerializedName("version_id") var versionId: Long = 0,
    @SerializedName("update_time") var updateTime: Int = 0,
    @SerializedName("sort_key") var sortKey: Long = 0,
    @SerializedName("last_msg") var lastMsg: MessageBean = MessageBean(),
    @SerializedName("contact_type") var contactType: Int = 0,
    @SerializedName("del_status") var delStatus: Int = 0, // 0:正常 1：被删除
    @SerializedName("contact_user") var contactUser: UserModel = UserModel(),
    @SerializedName("stick") var stick: Int = 0
) :ProguardKeep{
    /**
     * Returns true only when delStatus is exactly 1, so 0 and any other value count as not
     * deleted.
     */
    fun isDel()= delStatus == 1
}
