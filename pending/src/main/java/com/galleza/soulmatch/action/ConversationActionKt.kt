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
import app.net.result.FamilyConversationResult
import app.log.Logger2
import kotlinx.coroutines.Job

/**
 * 设置所有私聊会话已读
 */
fun clearAllUnReadMessages(success: (() -> Unit)? = null) {
    ImCenter.instance.enqueueRequest {
        RetrofitManager.request(MessageApi::class.java, {
            cleanAllUnreadList()
        }, success = {
            ImCenter.instance.updateConversations(filter = { conversationEntity ->
                if (conversationEntity.unread > 0 && conversationEntity.conversationKey != "family") {
                    conversationEntity.unread = 0
                    val convertBean = try {
                        getGson().fromJson(conversationEntity.rawString, ConversationBean::class.java)
                    } catch (ex: Exception) {
                        if (ChannelUtil.useHostSwitch) Logger2.d(ex.toString())
                        null
                    } ?: ConversationBean()
                    convertBean.unreadCount = 0
                    conversationEntity.rawString = convertBean.toJson2()
                    true
                } else {
                    false
                }
            })
            success?.invoke()
        }, failure = { result ->
            ToastUtil.show(result.message?.ifBlank { null } ?: "失败")
        })
    }
}

/**
 * 删除所有会话
 */
fun delAllConversations(success: (() -> Unit)? = null) {
    ImCenter.instance.enqueueRequest {
        RetrofitManager.request(MessageApi::class.java, {
            deleteAllSessionList()
        }, success = {
            success?.invoke()
            ImCenter.instance.clearAllConversations()
        }, failure = { result ->
            ToastUtil.show(result.message?.ifBlank { null } ?: "失败")
        })
    }
}

/**
 * 删除某个会话
 * @param userId 用户id
 * @param success 成功
 */
fun delConversation(userId: Int, success: (() -> Unit)?) {
    ImCenter.instance.enqueueRequest {
        val contactType = if (userId == 1) ConversationContactType.SYSTEM else ConversationContactType.NORMAL
        RetrofitManager.request(MessageApi::class.java, {
            deleteSession(ConversationParam(userId, contactType.value))
        }, success = {
            success?.invoke()
            ImCenter.instance.clearUnreadById(userId)
        }, failure = { result ->
            ToastUtil.show(result.message?.ifBlank { null } ?: "失败")
        })
    }
}

/**
 * 标记某个会话已读
 */
fun readConversationByUserId(userId: Int) = readConversation(userId.toString())

/**
 * 标记某个会话已读
 */
fun readConversation(conversationKey: String) {
    ImCenter.instance.modifyConversation(conversationKey, success = { conversationEntity ->
        if (conversationEntity.unread > 0) {
            // 获取当前的会话记录
            val conversationCopy =
                ConversationConverter.parseConversation(conversationEntity.rawString).run { return@run copy(unreadCount = 0) }
            conversationEntity.unread = 0
            conversationEntity.rawString = conversationCopy.toJson2()
            ImCenter.instance.enqueueRequest {
                // 请求网络置为已读
                RetrofitManager.request(MessageApi::class.java, {
                    // 清空未读数
                    cleanUnread(
                        ConversationParam(
                            uid = conversationCopy.userId,
                            contactType = conversationCopy.contactType
                        )
                    )
                }, error = {
                })
            }
        }
    })
}

private fun readConversationRequest(
    conversation: ConversationBean,
    conversationCopy: ConversationBean
): () -> Job {
    // 请求网络置为已读
    return {
        RetrofitManager.request(MessageApi::class.java, {
            // 清空未读数
            cleanUnread(
                ConversationParam(
                    uid = conversation.userId,
                    contactType = conversation.contactType
                )
            )
        }, complete = {
            ImCenter.instance.saveConversationBean(conversationCopy)
        }, error = {
        })
    }
}

/**
 * 清除家族会话未读
 */
fun readFamilyConversation() {
    ImCenter.instance.modifyConversation("family", success = { conversationEntity ->
        // 获取当前的会话记录
        val conversation =
            ConversationConverter.parseFamilyConversation(conversationEntity.rawString).copy(unreadCount = 0)
        conversationEntity.unread = 0
        // 最后一条消息置已读
        val lastMessageRaw = conversationEntity.lastMessage.target?.rawString ?: ""
        val lastMsgBean = try {
            getGson().fromJson(lastMessageRaw, GroupChatBean::class.java)
        } catch (ex: Exception) {
            if (ChannelUtil.useHostSwitch) Logger2.d(ex.toString())
            null
        }
        val lastMessageBean = lastMsgBean?.apply {
            hasRead = 1
        }
        lastMessageBean?.let { it1 ->
            val newMessageEntity = GroupChatConverter.toEntity(it1)
            newMessageEntity?.let { newMsg ->
                newMsg.entityId = conversationEntity.lastMessage.target?.entityId ?: 0
                conversationEntity.messages.clear()
                conversationEntity.messages.add(newMsg)
                conversationEntity.lastMessage.target = newMsg
            }
        }
        conversationEntity.rawString = conversation.toJson2()
    })
}

/**
 * 会话置顶/取消置顶
 */
fun stickConversationOrNot(
    conversation: ConversationBean,
    stick: Int,
    success: (() -> Unit)? = null
) {
    ImCenter.instance.enqueueRequest {
            RetrofitManager.request(MessageApi::class.java, {
                // 会话 置顶/取消置顶
                stickSession(
                    ApiV2MessageStickParam(
                        conversation.userId,
                        stick
                    )
                )
            }, success = {
                ImCenter.instance.loadMessages(conversation.versionId, null)
                success?.invoke()
            }, failure = { result ->
                ToastUtil.show(result.message?.ifBlank { null } ?: "失败")
            })
        }
}

/**
 * 更新家族会话
 */
fun updateFamilyConversation() {
    ImCenter.instance.enqueueRequest {
        // 获取家族消息的最后一条消息msgid
        val versionId: Long = ImCenter.instance.getConversation("family").run {
            try {
                extractJsonValue(this?.lastMessage?.target?.rawString, "msgid")?.toLong() ?: 0L
            } catch (ex: NumberFormatException) {
                0L
            }
        }
        RetrofitManager.request(FamilyApi::class.java, {
            fetchFamilyChat(versionId)
        }, success = { result ->
            val familyConversation = result.data
            val hasFamily = result.data?.hasFamily()
            if (familyConversation != null && hasFamily != null) {
                // 本地已有家族消息且最后一条消息未变化时不处理
                if (!(versionId != 0L && familyConversation.lastMsg.msgId == versionId)) {
                    if (hasFamily) {
                        ImCenter.instance.updateConversationByKey(
                            "family",
                            {
                                ConversationConverter.familyToEntity(familyConversation)
                            },
                            { oldConversation ->
                                oldConversation.unread += familyConversation.unreadCount
                                if (oldConversation.messages.isNotEmpty())
                                    ImCenter.instance.removeMessage(oldConversation.messages[0].messageId)
                                oldConversation.messages.clear()
                                familyConversation.contactType = ConversationContactType.FAMILY.value
                                familyConversation.lastMsg.run {
                                    hasRead = if (familyConversation.unreadCount <= 0) 0 else 1
                                    val f = GroupChatConverter.toEntity(this)
                                    oldConversation.messages.add(f)
                                    oldConversation.lastMessage.target = f
                                }
                                familyConversation.unreadCount = oldConversation.unread
                                oldConversation.rawString = familyConversation.toJson2()
                            }
                        )
                    } else {
                        // 不存在家族消息
                        ImCenter.instance.clearUnread("family")
                    }
                }
            }
        }, error = {
        }, resultType = FamilyConversationResult::class.java)
    }
}

/**
 * 添加指定的会话未读数
 */
fun addConversationUnreadCount(count: Int) = { conversationEntity: ConversationEntity ->
    val conversation = ConversationConverter.parseConversation(conversationEntity.rawString)
    conversation.unreadCount += count
    conversationEntity.rawString = conversation.toJson2()
}
