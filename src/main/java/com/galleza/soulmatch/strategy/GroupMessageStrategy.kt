/*
 * Keeps one group's chat message list and sends text and image messages to the group chat API.
 * Sends go through isSendAllowed for rate limiting. sendMessage then builds the content on an IO
 * coroutine, adds a local placeholder through createLocalMessage on the main thread, and posts it
 * with ChatGroupApi. The server reply either updates the placeholder or hands it to onSendFailure,
 * which marks it failed with a tip. The dirty flag is set whenever localMessages or a listed
 * message changes, and this class never clears it. resendMessage takes a failed entry out of the
 * list and sends its content again, with resendingMessages blocking a second resend of the same
 * entry.
 */
package com.galleza.soulmatch.strategy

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
import com.quavatro.cyvozo.common.plugin.model.UserModel
import com.cynorex.network.RetrofitManager
import app.log.Logger2
import app.global.ToastUtil
import app.env.AppEnv
import app.http.api.ChatGroupApi
import app.cache.BitmapUtils
import app.network.CallbackWrapper
import app.network.intercept.ApiResult
import com.cynorex.network.suspendApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 群聊消息策略
 *
 * @property groupId Int
 * @property intervalSeconds Int
 * @property localMessages ArrayList<GroupChatBean>
 */
class GroupMessageStrategy(
    val groupId: Int,
    private val intervalSeconds: Int
) {
    /**
     * 本地消息列表
     */
    val localMessages = arrayListOf<GroupChatBean>()

    /**
     *  本地是否发送过消息
     */
    var hasSenderMessage = false

    /**
     * 最后一次发送时间
     */
    private var lastSendTime = 0L

    /**
     * 正在重发的消息
     */
    private val resendingMessages = hashSetOf<GroupChatBean>()

    /**
     * 是有脏数据，是否需要更新
     */
    var dirty = false

    /**
     * 创建本地消息
     *
     * @param type 类型
     * @param content 内容
     * @param isSuccessUpload 是否上传成功
     * @return GroupChatBean
     */
    fun createLocalMessage(
        type: GroupChatMessageType,
        content:  GroupChatContent,
        isSuccessUpload: Boolean
    ): GroupChatBean {
        // Timestamps are in seconds, while the id below is the millisecond clock negated, so each
        // local placeholder gets a negative id that removeMessageById can match.
        val now = (System.currentTimeMillis() / 1000).toInt()
        // Status is LOCAL_SENDING when the content step succeeded and LOCAL_FAIL otherwise, so a
        // failed image upload still appears in the list as a failed entry.
        return GroupChatBean(
            -System.currentTimeMillis(),
            type.value,
            1,
            content.toJson2(),
            now,
            now,
            if (isSuccessUpload) MessageStatus.LOCAL_SENDING.ordinal else MessageStatus.LOCAL_FAIL.ordinal,
            0,
            0,
            0L,
            false,
            UserModel(),
            UserModel()
        ).apply {
            // The flag and the list change happen together, so any new placeholder is reported as
            // an update.
            dirty = true
            localMessages.add(this)
        }
    }

    /**
     * 添加本地消息
     *
     * @param message GroupChatBean
     */
    fun addMessage(message: GroupChatBean) {
        // Deleted messages are dropped without setting dirty.
        if (message.isDel()) {
            Logger2.info(buildLogMessage("message is del messageId: ${message.msgId}"))
            return
        }
        dirty = true
        if (message.isSelfSent()) {
            hasSenderMessage = true
        }
        localMessages.add(message)
    }

    /**
     * 添加本地新消息
     *
     * @param messages List<GroupChatBean>
     */
    fun addMessages(messages: List<GroupChatBean>) {
        // Deleted entries are filtered out first. If nothing remains, the list and dirty are left
        // untouched.
        val values = messages.filter { !it.isDel() }
        if (values.isEmpty()) {
            Logger2.info(
                buildLogMessage(
                    "message is del before: ${messages.map { it.msgId }} after: ${values.map { it.msgId }}"
                )
            )
            return
        }
        dirty = true
        localMessages.addAll(values)
    }

    /**
     * 是否允许发送
     *
     * @return Boolean
     */
    fun isSendAllowed(): Boolean {
        // Example: with intervalSeconds 3 and a last send at 10000 ms, a send is allowed only once
        // the clock passes 13000 ms. Because lastSendTime starts at 0, the first call passes.
        val allow = System.currentTimeMillis() > lastSendTime + intervalSeconds * 1000
        if (!allow) {
            ToastUtil.show("您说得太快了")
        }
        // Only an allowed call moves the timestamp, so refused attempts do not extend the wait. An
        // allowed check also starts a new interval, so calling it has a side effect.
        if (allow) {
            lastSendTime = System.currentTimeMillis()
        }
        return allow
    }

    /**
     * 重发消息
     *
     * @param message 消息
     */
    fun resendMessage(message: GroupChatBean) {
        Logger2.info(buildLogMessage("GroupChatMessageStrategy resendMessage content: ${message.content}"))
        // A message already being resent is ignored until its callback removes it from the set.
        if (resendingMessages.contains(message)) {
            return
        }
        resendingMessages.add(message)

        // The position is taken before removal so the image branch can put the entry back where it
        // was. It is -1 when the entry is not listed.
        val index = localMessages.indexOf(message)
        if (!localMessages.remove(message)) {
            Logger2.debug(buildLogMessage("GroupChatMessageStrategy localMessageList does not has resendMessage"))
        }
        // Runs when the request reports back, on success or failure, and allows this message to be
        // resent again.
        val callback: ((ApiResult<ApiChatGroupSendBean>?) -> Unit) = {
            resendingMessages.remove(message)
        }
        // 发送出错的消息内容
        val content = try {
            // Unparsable content becomes null instead of throwing.
            getGson().fromJson(message.content, GroupChatContent::class.java)
        } catch (e: Exception) {
            if (AppEnv.isDebug) {
                Logger2.debug(e.toString())
            }
            null
        }
        if (content == null) {
            Logger2.debug(
                buildLogMessage(
                    "resendMessage content can not serialization content: $content"
                )
            )
        }
        // 清理已发送的错误提示
        content?.tipsContent?.apply {
            // The old error tip is cleared so it is not sent again with the retried content.
            this.content = ""
            highlights = emptyList()
        }
        // 消息发送
        if (message.type == GroupChatMessageType.IMAGE.value) {
            val imageContent = content?.imageContent
            if (imageContent?.url.isNullOrBlank()) {
                // sendImage returns nothing, so whether the rate limit refused the send is read
                // from whether lastSendTime changed.
                val previousSendTime = lastSendTime
                sendImage(imageContent?.localUrl.orEmpty(), callback)
                // isSendAllowed refused the send: the failed entry stays listed and can be resent.
                if (lastSendTime == previousSendTime) {
                    resendingMessages.remove(message)
                    if (index >= 0) localMessages.add(index, message)
                }
            } else {
                // 图片已上传时 content 必不为空
                sendMessage(GroupChatMessageType.IMAGE, callback) {
                    true to content!!
                }
            }
        } else {
            // Text resends call sendMessage directly, so they skip the rate limit. Unparsable
            // content is sent as an empty GroupChatContent.
            sendMessage(GroupChatMessageType.TEXT, callback) {
                true to (content ?: GroupChatContent())
            }
        }
    }

    /**
     * 发送图片
     *
     * @param path String
     * @param sendCallback Function1<ApiResult<ApiChatGroupSendBean>?, Unit>
     */
    fun sendImage(path: String, sendCallback: ((ApiResult<ApiChatGroupSendBean>?) -> Unit)? = null) {
        if (!isSendAllowed()) {
            return
        }
        sendMessage(GroupChatMessageType.IMAGE, sendCallback) {
            // A cache hit for this path reuses the earlier upload's url and size and skips the
            // upload.
            val isLocalImage = CacheComponent.imageCache.findImageCache(path)
            if (isLocalImage != null) {
                Logger2.info(
                    buildLogMessage("sendImage path(cached): $path, ${isLocalImage.url}")
                )
                true to GroupChatContent().apply {
                    imageContent = GroupChatImageContent(
                        path,
                        isLocalImage.width,
                        isLocalImage.height,
                        isLocalImage.url,
                    )
                    tipsContent = GroupChatTipsContent()
                }
            } else {
                // This block runs on sendMessage's IO coroutine, so the blocking upload and the
                // size decode stay off the main thread.
                val url = UploadType.IMAGE.uploadSync(path, null)
                val imageSize = BitmapUtils.decodeImageSize(path)
                val width = imageSize.first
                val height = imageSize.second
                val imageUrl = url?.url ?: ""
                // Success needs a non-null result whose isSuccess is true. False makes sendMessage
                // skip the request and leaves only a LOCAL_FAIL entry.
                val success = url?.isSuccess == true
                Logger2.info(
                    buildLogMessage("sendImage path(upload): $path, success: $success")
                )
                if (success) {
                    // The cache is saved in its own coroutine so the send does not wait for it.
                    // Any cache error is swallowed.
                    GlobalScope.launch(Dispatchers.IO) {
                        try {
                            CacheComponent.imageCache.saveImageCache(
                                path,
                                width,
                                height,
                                imageUrl
                            )
                        } catch (e: Exception) {
                            // 缓存失败不影响发送
                        }
                        GlobalScope.launch(Dispatchers.Main) {
                        }
                    }
                }
                success to GroupChatContent().apply {
                    imageContent = GroupChatImageContent(
                        path,
                        width,
                        height,
                        imageUrl,
                    )
                    // On failure the tip carries the upload error text into the failed entry's
                    // content.
                    tipsContent = if (success) {
                        GroupChatTipsContent()
                    } else {
                        GroupChatTipsContent().apply { content = "图片上传失败，请重试" }
                    }
                }
            }
        }
    }

    /**
     * 发送文字
     *
     * @param content GroupChatContent
     * @param sendCallback Function1<ApiResult<ApiChatGroupSendBean>?, Unit>
     */
    fun sendText(content: GroupChatContent, sendCallback: ((ApiResult<ApiChatGroupSendBean>?) -> Unit)?) {
        // A refused text send creates no local entry and never calls sendCallback.
        if (!isSendAllowed()) {
            return
        }
        sendMessage(GroupChatMessageType.TEXT, sendCallback) {
            true to content
        }
    }

    /**
     * 发送消息
     *
     * @param type GroupChatMessageType
     * @param beforeSend Function0<Pair<Boolean, GroupChatContent>>
     * @param sendCallback Function1<ApiResult<ApiChatGroupSendBean>?, Unit>|null
     */
    private fun sendMessage(
        type: GroupChatMessageType,
        sendCallback: ((ApiResult<ApiChatGroupSendBean>?) -> Unit)?,
        beforeSend: () -> Pair<Boolean, GroupChatContent>
    ) {
        GlobalScope.launch(Dispatchers.IO) {
            // This is set before the content is built, so it stays true even if an image upload
            // fails.
            hasSenderMessage = true
            val (isSuccessUpload, content) = beforeSend()
            // createLocalMessage changes localMessages, so it is switched to the main thread
            // instead of running on the IO worker.
            val localMessage = withContext(Dispatchers.Main) { createLocalMessage(type, content, isSuccessUpload) }
            // When the upload failed, no request is made and sendCallback is never invoked. The
            // entry stays LOCAL_FAIL with its tip.
            if (isSuccessUpload) {
                RetrofitManager.request(
                    ChatGroupApi::class.java,
                    { api -> suspendApi<ApiResult<ApiChatGroupSendBean>> { c -> api.sendGroupMessage(
                        ApiChatGroupSendParam(groupId, type.value, content, content.refs), c
                    ) } },
                    {
                        // The server's stored message is applied to the placeholder through
                        // changeInfo.
                        it.data?.msg?.let { bean: GroupChatBean ->
                            dirty = true
                            localMessage.changeInfo(bean)
                        }
                    },
                    reqBack = CallbackWrapper({ it: ApiResult<ApiChatGroupSendBean>? ->
                        sendCallback?.invoke(it)
                        // sendCallback runs first on every outcome. Only code 0 counts as success;
                        // any other code, or a null result, goes to onSendFailure.
                        if (it?.code == 0) {
                            Logger2.info(buildLogMessage("GroupChatMessageStrategy message send success"))
                        } else {
                            onSendFailure(it, content, localMessage)
                        }
                    })
                )
            }
        }
    }

    /**
     * 移除未发送出消息
     *
     * @param id 唯一ID
     */
    fun removeMessageById(id: Long) {
        // Only the first entry with this id is removed, and dirty is set only when one is found.
        localMessages.firstOrNull { it.msgId == id }?.let {
            localMessages.remove(it)
            dirty = true
        }
    }

    /**
     * 消息发送失败
     *
     * @param it ApiResult<ApiChatGroupSendBean>?
     * @param content GroupChatContent
     * @param localMessage GroupChatBean
     */
    private fun onSendFailure(it: ApiResult<ApiChatGroupSendBean>?, content: GroupChatContent, localMessage: GroupChatBean) {
        Logger2.info(buildLogMessage("GroupChatMessageStrategy message send fail"))
        // A null result is treated as a network failure and gets the generic tip.
        if (it == null) {
            content.tipsContent = GroupChatTipsContent().apply {
                this.content = "当前网络不可用，请检查网络设置"
            }
        } else {
            // The tip comes from the server's returned message when it parses and has one.
            // Otherwise the same network tip is used.
            content.tipsContent = it.data?.msg?.parsedContent()?.tipsContent ?: GroupChatTipsContent().apply {
                this.content = "当前网络不可用，请检查网络设置"
            }
        }
        // The content is serialized again so the tip is saved with the entry. The entry is then
        // marked failed and changed, which lets resendMessage pick it up later.
        localMessage.content = content.toJson2()
        localMessage.messageStatus = MessageStatus.LOCAL_FAIL.ordinal
        localMessage.isChange = true
        dirty = true
    }
}
