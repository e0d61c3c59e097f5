/*
 * Wraps the message API calls that change conversation state: clear all unread, delete all or one,
 * mark one or the family conversation read, and stick or unstick. Each conversation entity holds
 * an unread field and a JSON rawString with its own unreadCount, and these functions set both
 * together. Most network calls are queued with ImCenter.enqueueRequest and run through
 * RetrofitManager.request. Local state changes only in the success callback, and a failure shows
 * the server message, or "失败" when it is blank. readConversation is the exception: it updates
 * local state first and then queues the request.
 */
package com.galleza.soulmatch.action

import com.galleza.soulmatch.ImCenter
import com.galleza.soulmatch.bean.ConversationBean
import com.galleza.soulmatch.bean.ConversationContactType
import com.galleza.soulmatch.bean.GroupChatBean
import com.galleza.soulmatch.http.ApiV2MessageStickParam
import com.galleza.soulmatch.util.getGson
import com.galleza.soulmatch.util.toJson2
import com.cynorex.message.entity.ConversationEntity
import com.cynorex.network.RetrofitManager
import app.channel.ChannelUtil
import app.global.ToastUtil
import app.http.api.ConversationParam
import app.http.api.MessageApi
import app.im.convert.ConversationConverter
import app.im.convert.GroupChatConverter
import app.log.Logger2
import kotlinx.coroutines.Job
import com.cynorex.network.suspendApi
import app.network.intercept.ApiResult

/**
 * 设置所有私聊会话已读
 */
fun clearAllUnReadMessages(success: (() -> Unit)? = null) {
    // The local unread counts are cleared only after the server accepts the request, so a failed
    // call leaves them unchanged.
    ImCenter.enqueueRequest {
        RetrofitManager.request(MessageApi::class.java, { api ->
            suspendApi<ApiResult<*>> { c -> api.cleanAllUnreadList(c) }
        }, success = {
            ImCenter.updateConversations({ conversationEntity ->
                if (conversationEntity.unread > 0 && conversationEntity.conversationKey != "family") {
                    conversationEntity.unread = 0
                    // If rawString cannot be parsed, an empty ConversationBean is used instead.
                    // rawString is then rewritten from that default bean with unreadCount 0.
                    val convertBean = try {
                        getGson().fromJson(conversationEntity.rawString, ConversationBean::class.java)
                    } catch (ex: Exception) {
                        // The parse error is logged only when ChannelUtil.useHostSwitch is set.
                        // Otherwise it is dropped silently.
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
        }, fail = { result ->
            ToastUtil.show(result.message?.ifBlank { null } ?: "失败")
        })
    }
}

/**
 * 删除所有会话
 */
fun delAllConversations(success: (() -> Unit)? = null) {
    ImCenter.enqueueRequest {
        RetrofitManager.request(MessageApi::class.java, { api ->
            suspendApi<ApiResult<*>> { c -> api.deleteAllSessionList(c) }
        }, success = {
            success?.invoke()
            ImCenter.clearAllConversations()
        }, fail = { result ->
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
    ImCenter.enqueueRequest {
        // A userId of 1 is sent as the SYSTEM contact type, and any other id as NORMAL. For
        // example, delConversation(1, …) deletes the system conversation.
        val contactType = if (userId == 1) ConversationContactType.SYSTEM else ConversationContactType.NORMAL
        RetrofitManager.request(MessageApi::class.java, { api ->
            suspendApi<ApiResult<*>> { c -> api.deleteSession(ConversationParam(userId, contactType.value), c) }
        }, success = {
            success?.invoke()
            ImCenter.clearUnreadById(userId)
        }, fail = { result ->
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
    // Nothing happens when unread is already 0. Otherwise local state is zeroed right away and the
    // server call is queued afterwards. Its fail block is empty, so the conversation stays read
    // locally even if the request fails.
    ImCenter.updateConversation(conversationKey, updateBlock = { conversationEntity ->
        if (conversationEntity.unread > 0) {
            // 获取当前的会话记录
            val conversationCopy =
                ConversationConverter.parseConversation(conversationEntity.rawString).run { return@run copy(unreadCount = 0) }
            // unread and the unreadCount inside rawString are both set to 0 so the two counters
            // stay equal.
            conversationEntity.unread = 0
            conversationEntity.rawString = conversationCopy.toJson2()
            ImCenter.enqueueRequest {
                // 请求网络置为已读
                RetrofitManager.request(MessageApi::class.java, { api ->
                    // 清空未读数
                    suspendApi<ApiResult<*>> { c -> api.cleanUnread(
                        ConversationParam(
                            conversationCopy.userId,
                            conversationCopy.contactType
                        ), c
                    ) }
                }, fail = {
                })
            }
        }
    })
}

/**
 * Builds the request without running it. The returned lambda starts the cleanUnread call when it
 * is invoked, and in reqBack it saves conversationCopy through ImCenter.
 */
private fun readConversationRequest(
    conversation: ConversationBean,
    conversationCopy: ConversationBean
): () -> Job {
    // 请求网络置为已读
    return {
        RetrofitManager.request(MessageApi::class.java, { api ->
            // 清空未读数
            suspendApi<ApiResult<*>> { c -> api.cleanUnread(
                ConversationParam(
                    conversation.userId,
                    conversation.contactType
                ), c
            ) }
        }, reqBack = {
            ImCenter.saveConversationBean(conversationCopy)
        }, fail = {
        })
    }
}

/**
 * 清除家族会话未读
 */
fun readFamilyConversation() {
    // Unlike readConversation, this resets the family conversation even when unread is already 0,
    // and it makes no network call.
    ImCenter.updateConversation("family", updateBlock = { conversationEntity ->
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
            // The parsed last message is marked read with hasRead set to 1 before it is turned
            // back into an entity.
            hasRead = 1
        }
        lastMessageBean?.let { messageBean ->
            val newMessageEntity = GroupChatConverter.toEntity(messageBean)
            newMessageEntity?.let { newMsg ->
                newMsg.entityId = conversationEntity.lastMessage.target?.entityId ?: 0
                // The message list is emptied so that only the rewritten last message is left.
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
    ImCenter.enqueueRequest {
            // After stick or unstick succeeds, messages are reloaded for the conversation's
            // versionId and then the caller's callback runs.
            RetrofitManager.request(MessageApi::class.java, { api ->
                // 会话 置顶/取消置顶
                suspendApi<ApiResult<*>> { c -> api.stickSession(
                    ApiV2MessageStickParam(
                        conversation.userId,
                        stick
                    ), c
                ) }
            }, success = {
                ImCenter.loadMessages(conversation.versionId, null)
                success?.invoke()
            }, fail = { result ->
                ToastUtil.show(result.message?.ifBlank { null } ?: "失败")
            })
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
