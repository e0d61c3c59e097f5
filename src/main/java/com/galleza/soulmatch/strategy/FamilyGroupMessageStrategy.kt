/*
 * Keeps an in-memory list of one family's group chat messages and sends new text and image
 * messages through the group send API. A send passes the interval gate in sendText or sendImage.
 * sendMessage then builds the content on an IO coroutine and adds a local placeholder bean on the
 * main thread. On API success the placeholder takes the server message's data and is written to
 * the "family" conversation; on failure it is marked LOCAL_FAIL with a tip. Mutations set the
 * dirty and sentBySelf flags, which nothing here resets. resendMessage swaps a failed bean for a
 * fresh send and uses resendingMessages to block duplicate resends.
 */
package com.galleza.soulmatch.strategy

import app.global.ToastUtil
import app.channel.ChannelUtil
import app.log.Logger2
import app.http.api.ChatGroupApi
import app.im.convert.GroupChatConverter
import app.cache.BitmapUtils
import app.network.CallbackWrapper
import app.network.intercept.ApiResult
import com.cynorex.network.suspendApi
import com.galleza.soulmatch.ImCenter
import com.galleza.soulmatch.base.CacheComponent
import com.galleza.soulmatch.bean.GroupChatBean
import com.galleza.soulmatch.bean.GroupChatContent
import com.galleza.soulmatch.bean.GroupChatImageContent
import com.galleza.soulmatch.bean.GroupChatMessageType
import com.galleza.soulmatch.bean.GroupChatTipsContent
import com.galleza.soulmatch.bean.MessageStatus
import com.galleza.soulmatch.buildLogMessage
import com.galleza.soulmatch.http.ApiChatGroupSendBean
import com.galleza.soulmatch.http.ApiChatGroupSendParam
import com.galleza.soulmatch.networkretrofit.UploadType
import com.galleza.soulmatch.util.getGson
import com.galleza.soulmatch.util.toJson2
import com.cynorex.network.RetrofitManager
import com.quavatro.cyvozo.common.plugin.model.UserModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.ArrayList
import java.util.HashSet

/**
 * 家族群聊消息管理策略
 */
@Suppress("MemberVisibilityCanBePrivate", "unused")
class FamilyGroupMessageStrategy(
    val familyId: Int,
    /** 发消息间隔（秒） */
    private val intervalSeconds: Int
) {

    /**
     * Beans in insertion order; placeholders from buildLocalMessage are appended here and later
     * updated in place rather than replaced.
     */
    val localMessages = ArrayList<GroupChatBean>()

    /**
     * Wall-clock milliseconds of the last accepted send; starting at 0 lets the first send pass.
     * resendMessage compares it before and after sendImage to detect a rejected send.
     */
    private var lastSendTime = 0L


    /** 数据是否被更改过 */
    var dirty = false

    /** 消息是否由本人发出 */
    var sentBySelf = false

    /**
     * Runs block on the first bean with this id and flags it changed; an unknown id runs nothing.
     */
    fun changeMessage(messageId: Long, block: (GroupChatBean) -> Unit) {
        Logger2.info(buildLogMessage("familyGroupMessageStrategy changeMessage messageId: $messageId"))
        findMessageById(messageId)?.apply {
            block(this)
            isChange = true
        }
    }

    /**
     * Deleted beans are dropped and dirty is set only if at least one remains; unlike addMessage,
     * this neither sets sentBySelf nor saves to the database.
     */
    fun addMessages(messages: List<GroupChatBean>) {
        Logger2.info(buildLogMessage("familyGroupMessageStrategy addMessage messageId: ${messages.map { it.msgId }}"))
        val unDelMessage = messages.filter { !it.isDel() }
        Logger2.info(buildLogMessage("message is del unDelMessage: ${unDelMessage.map { it.msgId }}"))
        if (unDelMessage.isEmpty()) {
            return
        }
        dirty = true
        localMessages.addAll(unDelMessage)
    }

    /**
     * A kept message is appended and also passed to saveToDatabase, which makes it the family
     * conversation's only stored message.
     */
    fun addMessage(message: GroupChatBean) {
        Logger2.info(buildLogMessage("familyGroupMessageStrategy addMessage messageId: ${message.msgId}"))
        if (message.isDel()) {
            Logger2.info(buildLogMessage("message is del messageId: ${message.msgId}"))
            return
        }
        dirty = true
        if (message.isSelfSent()) {
            sentBySelf = true
        }
        localMessages.add(message)
        saveToDatabase(message)
    }

    /**
     * 校验客户端是否频率太快
     */
    fun checkSendInterval(): Boolean {
        // Example: with intervalSeconds 3 and lastSendTime 10_000, a call at 12_500 fails (not
        // above 13_000) and one at 13_001 passes; a time exactly equal to the limit is rejected.
        val check = System.currentTimeMillis() > lastSendTime + (intervalSeconds * 1000)
        if (!check) {
            ToastUtil.show("您说得太快了")
        }
        // Only accepted calls move the timestamp, so rejected taps do not lengthen the wait.
        if (check) {
            lastSendTime = System.currentTimeMillis()
        }
        return check
    }

    private fun buildLocalMessage(
        type: GroupChatMessageType,
        content: GroupChatContent,
        success: Boolean
    ): GroupChatBean {
        // Times are stored in seconds, while the id below uses milliseconds.
        val current = (System.currentTimeMillis() / 1000).toInt()
        // The id is the negated current millisecond; two beans built in the same millisecond share
        // an id, and findMessageById then returns the earlier one.
        val id = -System.currentTimeMillis()
        val chatBean = GroupChatBean(
            msgId = id,
            type = type.value,
            isSender = 1,
            content = content.toJson2(),
            createTime = current,
            updateTime = current,
            messageStatus = if (success) {
                // A placeholder that will be sent starts as LOCAL_SENDING; one whose content step
                // failed is LOCAL_FAIL from the start.
                MessageStatus.LOCAL_SENDING.ordinal
            } else {
                MessageStatus.LOCAL_FAIL.ordinal
            },
            deleteFlag = 0,
            hasRead = 0,
            versionId = 0L,
            headerFlag = false,
            receiverUser = UserModel(),
            sendUser = UserModel()
        )
        // This mutates localMessages, so sendMessage calls it inside
        // withContext(Dispatchers.Main).
        dirty = true
        localMessages.add(chatBean)
        return chatBean
    }

    fun findMessageById(
        messageId: Long
    ): GroupChatBean? {
        // Linear scan that returns the first match or null.
        return localMessages.find { it.msgId == messageId }
    }

    fun removeMessage(messageId: Long) {
        findMessageById(messageId)?.let {
            localMessages.remove(it)
            dirty = true
        }
    }

    /**
     * Beans whose resend is in flight; lookups use the bean's own equality, as indexOf and remove
     * on localMessages do.
     */
    private val resendingMessages = HashSet<GroupChatBean>()

    fun resendMessage(message: GroupChatBean) {
        Logger2.info(buildLogMessage("GroupChatMessageStrategy resendMessage content: ${message.content}"))
        // A second resend of the same bean is ignored until the first one's callback clears it or
        // its image resend is rejected.
        if (resendingMessages.contains(message)) {
            return
        }
        resendingMessages.add(message)
        // The index is taken before removal so a rejected image resend can put the bean back in
        // its old place.
        val oldIndex = localMessages.indexOf(message)
        // The old bean leaves the list and the send path appends a new placeholder, so an accepted
        // resend appears at the end.
        if (!localMessages.remove(message)) {
            Logger2.error(buildLogMessage("GroupChatMessageStrategy localMessageList does not has resendMessage"))
        }

        // sendCallback is invoked from reqBack when the API answers, which releases the guard for
        // this bean.
        val sendCallback: (ApiResult<ApiChatGroupSendBean>?) -> Unit = {
            resendingMessages.remove(message)
        }

        val contentJson = message.content
        // Unparseable content becomes null; the exception is logged only when
        // ChannelUtil.useHostSwitch is set.
        val content: GroupChatContent? = try {
            getGson().fromJson(contentJson, GroupChatContent::class.java)
        } catch (ex: Exception) {
            if (ChannelUtil.useHostSwitch) {
                Logger2.error(ex.toString())
            }
            null
        }

        if (content == null) {
            Logger2.error(buildLogMessage("resendMessage content can not serialization content: $content"))
        }

        // The tip and highlights from the failed attempt are cleared so they do not carry into the
        // new message.
        content?.tipsContent?.let {
            /** 重头来 */
            it.setContent("")
            it.setHighlights(emptyList())
        }

        // An image that already has an uploaded url is sent again as is; otherwise it is uploaded
        // again from localUrl, or from "" when that is missing.
        if (message.type == GroupChatMessageType.IMAGE.value) {
            val imgContent = content?.imageContent
            val success = !imgContent?.url.isNullOrBlank()
            if (success) {
                sendMessage(
                    GroupChatMessageType.IMAGE,
                    sendCallback
                ) {
                    // success means imgContent had a url, so content is non-null here.
                    true to content!!
                }
            } else {
                // sendImage leaves lastSendTime unchanged only when checkSendInterval rejects it,
                // which is how rejection is detected.
                val previousSendTime = lastSendTime
                sendImage(imgContent?.localUrl ?: "", sendCallback)
                if (lastSendTime == previousSendTime) {
                    // checkSendInterval rejected the send: keep the old bean listed and allow
                    // another resend later.
                    if (oldIndex >= 0) {
                        localMessages.add(oldIndex, message)
                    }
                    resendingMessages.remove(message)
                }
            }
        } else {
            // Any non-image type is resent as TEXT, and null content becomes an empty
            // GroupChatContent; this path and the uploaded-image path skip checkSendInterval.
            sendMessage(
                GroupChatMessageType.TEXT,
                sendCallback
            ) {
                true to (content ?: GroupChatContent())
            }
        }

    }

    /**
     * Messages that canShowOut rejects are skipped; otherwise the conversation's message list is
     * cleared, so it only ever holds the latest message, which also becomes lastMessage.
     */
    private fun saveToDatabase(message: GroupChatBean) {
        if (!message.canShowOut()) {
            /** 该类型消息，不可显示在消息列表，不应该存入数据库保存 */
            return
        }
        ImCenter.updateConversation("family") { oldConversation ->
            oldConversation.messages.clear()
            val entity = GroupChatConverter.toEntity(message)
            oldConversation.messages.add(entity)
            oldConversation.lastMessage.target = entity
        }
    }

    /**
     * A cache hit reuses the stored url and size with no upload. A miss uploads synchronously on
     * the IO coroutine. A failed upload yields success false, so sendMessage only adds a
     * LOCAL_FAIL bean carrying the retry tip and makes no request.
     */
    fun sendImage(
        path: String,
        sendCallback: ((ApiResult<ApiChatGroupSendBean>?) -> Unit)? = null
    ) {
        if (!checkSendInterval()) {
            return
        }
        sendMessage(
            GroupChatMessageType.IMAGE,
            sendCallback
        ) {
            val cacheImgMessage = CacheComponent.imageCache
                .findImageCache(path)
            /** 如果缓存中已经有了，则直接发送 */
            if (cacheImgMessage != null) {
                Logger2.info(buildLogMessage("sendImage path(cached): $path, ${cacheImgMessage.url}"))
                val imgContent = GroupChatImageContent(
                    path,
                    cacheImgMessage.width,
                    cacheImgMessage.height,
                    cacheImgMessage.url
                )
                val tipsContent = GroupChatTipsContent()
                val content = GroupChatContent().apply {
                    imageContent = imgContent
                    this.tipsContent = tipsContent
                }
                true to content
            } else {
                val uploadResponse = UploadType.IMAGE.uploadSync(path, null)
                // The size is decoded from the local file whether or not the upload succeeded.
                val decodeImageSize = BitmapUtils.decodeImageSize(path)
                val width = decodeImageSize.first
                val height = decodeImageSize.second
                val url = uploadResponse?.urlOrEmpty.orEmpty()
                val success = uploadResponse?.isSuccess ?: false
                Logger2.info(buildLogMessage("sendImage path: $path, success: $success"))
                if (success) {
                    // The cache write runs separately and swallows exceptions, so a caching
                    // problem cannot affect the send.
                    GlobalScope.launch(Dispatchers.IO) {
                        try {
                            CacheComponent.imageCache.saveImageCache(
                                path,
                                width,
                                height,
                                url,
                            )
                        } catch (ex: Exception) {
                            /** 缓存失败不抛出异常 */
                        }
                        GlobalScope.launch(Dispatchers.Main) {
                        }
                    }
                }
                val imgContent = GroupChatImageContent(
                    path,
                    width,
                    height,
                    url
                )
                val tipsContent = if (success) {
                    GroupChatTipsContent()
                } else {
                    GroupChatTipsContent().apply {
                        content = "图片上传失败，请重试"
                    }
                }
                val chatMessageContent = GroupChatContent().apply {
                    imageContent = imgContent
                    this.tipsContent = tipsContent
                }
                success to chatMessageContent
            }
        }
    }

    /**
     * Text content needs no preparation, so it is always reported as ready and goes straight to
     * the API once the interval check passes.
     */
    fun sendText(
        content: GroupChatContent,
        sendCallback: ((ApiResult<ApiChatGroupSendBean>?) -> Unit)?
    ) {
        if (!checkSendInterval()) {
            return
        }
        sendMessage(
            GroupChatMessageType.TEXT,
            sendCallback = sendCallback
        ) {
            true to content
        }
    }

    /**
     * beforeSend returns whether the content is ready and the content itself; when it reports
     * false, only a local failed bean is produced.
     */
    fun sendMessage(
        type: GroupChatMessageType,
        sendCallback: ((ApiResult<ApiChatGroupSendBean>?) -> Unit)?,
        beforeSend: () -> Pair<Boolean, GroupChatContent>
    ) {
        // beforeSend runs on this IO coroutine; buildLocalMessage runs on the main thread, where
        // localMessages is read and changed.
        GlobalScope.launch(Dispatchers.IO) {
            // Set before the content is built, so it stays true even when the content step fails.
            sentBySelf = true
            val (success, content) = beforeSend()
            val chatMessage = withContext(Dispatchers.Main) { buildLocalMessage(type, content, success) }
            if (success) {
                RetrofitManager.request(
                    ChatGroupApi::class.java,
                    { api ->
                        suspendApi<ApiResult<ApiChatGroupSendBean>> { c -> api.sendGroupMessage(ApiChatGroupSendParam(familyId, type.value, content, content.refs), c) }
                    },
                    success = {
                        val realMessage = it.data?.msg
                        if (realMessage != null) {
                            dirty = true
                            // The placeholder takes the server data in place, keeping its list
                            // position, and the server bean is what gets stored.
                            chatMessage.changeInfo(realMessage)
                            saveToDatabase(realMessage)
                        }
                    },
                    reqBack = CallbackWrapper { it: ApiResult<ApiChatGroupSendBean>? ->
                        sendCallback?.invoke(it)
                        // A reply counts as failed when it is null or its code is non-zero;
                        // sendCallback runs first in both cases.
                        val fail = it == null || it.code != 0
                        if (fail) {
                            handleSendFailure(it, content, chatMessage)
                        } else {
                            Logger2.info(buildLogMessage("GroupChatMessageStrategy message send success"))
                        }
                    }
                )
            }

        }
    }


    /**
     * A null result gets the network tip; otherwise the server message's own tip is used, falling
     * back to the network tip. The tip is written into the bean's content JSON, which
     * resendMessage later clears before sending again.
     */
    private fun handleSendFailure(
        it: ApiResult<ApiChatGroupSendBean>?,
        content: GroupChatContent,
        chatMessage: GroupChatBean
    ) {
        Logger2.info(buildLogMessage("GroupChatMessageStrategy message send fail"))
        if (it == null) {
            content.tipsContent = GroupChatTipsContent().apply {
                this.content = "当前网络不可用，请检查网络设置"
            }
        } else {
            content.tipsContent = it.data?.msg?.parsedContent()?.tipsContent
                ?: GroupChatTipsContent().apply {
                    this.content = "当前网络不可用，请检查网络设置"
                }
        }
        chatMessage.content = content.toJson2()
        // Marking the bean LOCAL_FAIL and changed lets callers redraw it as failed and offer a
        // resend.
        chatMessage.messageStatus = MessageStatus.LOCAL_FAIL.ordinal
        chatMessage.isChange = true
        dirty = true
    }
}
