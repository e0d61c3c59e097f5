/*
 * Refreshes the local "family" conversation from the server as one request on ImCenter's queue.
 * The msgid found in the raw JSON of the conversation's last message serves as a version and is
 * sent with fetchFamilyChat. The reply is either merged into the stored conversation, or, when it
 * says there is no family, the conversation's unread count is cleared. The merge adds the new
 * unread count to the old one, replaces the stored message with the reply's last message, and
 * writes the updated bean back as the conversation's raw JSON. A failed request changes nothing.
 */
package com.galleza.soulmatch.action

import com.galleza.soulmatch.ImCenter
import com.galleza.soulmatch.bean.ConversationBean
import com.galleza.soulmatch.bean.ConversationContactType
import com.galleza.soulmatch.bean.GroupChatBean
import com.galleza.soulmatch.extractJsonValue
import com.galleza.soulmatch.http.ApiV2MessageStickParam
import com.galleza.soulmatch.util.getGson
import com.galleza.soulmatch.util.toJson2
import com.cynorex.message.entity.ConversationEntity
import com.cynorex.network.RetrofitManager
import app.channel.ChannelUtil
import app.family.http.FamilyApi
import app.global.ToastUtil
import app.http.api.ConversationParam
import app.http.api.MessageApi
import app.im.convert.ConversationConverter
import app.im.convert.GroupChatConverter
import app.network.intercept.ApiResult
import com.cynorex.network.suspendApi
import com.galleza.soulmatch.bean.FamilyConversationBean
import app.log.Logger2
import kotlinx.coroutines.Job

/**
 * 更新家族会话
 */
fun updateFamilyConversation() {
    ImCenter.enqueueRequest {
        // 获取家族消息的最后一条消息msgid
        val versionId: Long = ImCenter.getConversation("family").run {
            // A missing conversation, a missing msgid or a non-numeric one all become 0, which
            // means no local version; for example "abc" throws NumberFormatException and gives 0.
            try {
                extractJsonValue(this?.lastMessage?.target?.rawString, "msgid")?.toLong() ?: 0L
            } catch (ex: NumberFormatException) {
                0L
            }
        }
        // A success with null data, or with a null hasFamily, does nothing.
        RetrofitManager.request(FamilyApi::class.java, { api ->
            suspendApi<ApiResult<FamilyConversationBean>> { api.fetchFamilyChat(versionId, it) }
        }, success = { result ->
            val familyConversation = result.data
            val hasFamily = result.data?.hasFamily()
            if (familyConversation != null && hasFamily != null) {
                // 本地已有家族消息且最后一条消息未变化时不处理
                if (!(versionId != 0L && familyConversation.lastMsg.msgId == versionId)) {
                    if (hasFamily) {
                        // updateConversation gets two lambdas: one builds a new entity from the
                        // reply, and the other edits the existing entity passed in as
                        // oldConversation.
                        ImCenter.updateConversation(
                            "family",
                            {
                                ConversationConverter.familyToEntity(familyConversation)
                            },
                            { oldConversation ->
                                oldConversation.unread += familyConversation.unreadCount
                                if (oldConversation.messages.isNotEmpty())
                                    // The old message is removed from ImCenter before the list is
                                    // cleared, so the conversation keeps only the reply's last
                                    // message.
                                    ImCenter.removeMessage(oldConversation.messages[0].messageId)
                                oldConversation.messages.clear()
                                familyConversation.contactType = ConversationContactType.FAMILY.value
                                familyConversation.lastMsg.run {
                                    // hasRead is 1 only when the server reports no unread
                                    // messages, including a negative count.
                                    hasRead = if (familyConversation.unreadCount <= 0) 1 else 0
                                    val messageEntity = GroupChatConverter.toEntity(this)
                                    oldConversation.messages.add(messageEntity)
                                    oldConversation.lastMessage.target = messageEntity
                                }
                                familyConversation.unreadCount = oldConversation.unread
                                // The JSON is written after the summed unread count and the FAMILY
                                // contact type are set on the bean, so the stored raw string
                                // carries both.
                                oldConversation.rawString = familyConversation.toJson2()
                            }
                        )
                    } else {
                        // 不存在家族消息
                        ImCenter.clearUnread("family")
                    }
                }
            }
        }, fail = {
        })
    }
}

