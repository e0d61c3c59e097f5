/*
 * Keeps one chat's messages for a single user id. Server history is fetched through the write
 * repository and merged into `messages`. Messages created on this device, whether sending or
 * failed, live in a separate list that is saved as one entity and added to the end when the
 * combined `liveMessages` is published. Fetches are queued on ImCenter as thunks that run on the
 * IO dispatcher and hand their results to mergeMessage, which applies them on the main thread. A
 * send first creates a local message, then either marks it failed or queues the real send. While
 * `liveMessages` has active observers, the instance is registered in a static map by user id so
 * that refresh can reach it.
 */
package com.galleza.soulmatch.strategy

import android.util.SparseArray
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import app.channel.ChannelUtil
import app.login.UserManager
import app.log.Logger
import com.quavatro.cyvozo.base.utils.android.Networks
import app.floatwindow.StrategyUpdater
import app.im.task.ImWriteApi
import com.galleza.soulmatch.ImCenter
import com.galleza.soulmatch.StrategyStatus
import com.galleza.soulmatch.bean.IMImageContent
import com.galleza.soulmatch.bean.IMMessageContent
import com.galleza.soulmatch.bean.IMTextContent
import com.galleza.soulmatch.bean.IMVoiceContent
import com.galleza.soulmatch.bean.MessageBean
import com.galleza.soulmatch.bean.MessageStatus
import com.galleza.soulmatch.bean.MessageType
import com.galleza.soulmatch.buildLogMessage
import com.galleza.soulmatch.http.ApiV2MessageSendBean
import com.galleza.soulmatch.http.MessageFetchType
import com.galleza.soulmatch.observeOnce
import com.galleza.soulmatch.repository.user.glue.UserModelRepositoryGlue
import com.galleza.soulmatch.objectbox.util.G
import com.galleza.soulmatch.util.toJson2
import com.google.gson.reflect.TypeToken
import com.cynorex.message.entity.MessageEntity
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import androidx.arch.core.util.Function
import androidx.lifecycle.Observer
import i.f.c.conversation.MessageParser
import java.util.LinkedList

class MessageStrategy(val userId: Int, repo: ImWriteApi) : StrategyUpdater(repo) {
    companion object {
        /**
         * Instances keyed by user id; a slot holds null after the strategy goes inactive or is
         * unregistered, so getStrategy then returns null as well.
         */
        private val strategies = SparseArray<MessageStrategy>()

        /**
         * Curried factory: the outer call captures the fetch arguments, and the returned thunk
         * starts an IO coroutine calling fetchMessages only when ImCenter invokes it.
         */
        private val messageRequest: (Int, ImWriteApi, Long, MessageFetchType, ((Int, Int) -> Unit)?, ((StrategyStatus) -> Unit)?, (List<MessageBean>) -> Unit) -> () -> Job =
            { userId, repo, versionId, fetchType, progressJob, callback, mergeJob ->
                {
                    GlobalScope.launch(Dispatchers.IO) {
                        repo.fetchMessages(userId, versionId, fetchType, progressJob, callback, mergeJob)
                    }
                }
            }

        /**
         * Refreshes an open chat by fetching newer messages; with no registered strategy for that
         * user it refreshes the conversation list instead.
         */
        fun refresh(userId: Int) {
            val strategy = strategies.get(userId)
            if (strategy != null) {
                strategy.updateFirst(null)
                return
            }
            ImCenter.refreshConversations(null)
        }

        fun getStrategy(userId: Int): MessageStrategy? {
            return strategies.get(userId)
        }
    }

    /**
     * Receives only merged messages whose versionId exceeds the maximum held before the merge,
     * together with how they were fetched.
     */
    var mergeCallback: ((MessageMergeType, List<MessageBean>) -> Unit)? = null
    var listCallback: ((List<MessageBean>) -> Unit)? = null
    var sendCallback: ((ApiV2MessageSendBean?) -> Unit)? = null
    /**
     * Read when progress is reported, not when loadFirst is called, so it may be assigned
     * afterwards.
     */
    var progressCallback: ((Int, Int) -> Unit)? = null
    /**
     * Set while a backward fetch is queued, so updateHistory ignores repeat calls until that
     * fetch's status callback clears it.
     */
    private var historyLoading = false

    /**
     * Server messages only; the init observer republishes them with localMessageList appended, and
     * findVersionId reads versions from here alone, so local messages never move the fetch cursor.
     */
    internal val messages = MutableLiveData<List<MessageBean>>()

    /**
     * Combined list for display; becoming active registers this strategy, and losing its last
     * active observer clears that registration.
     */
    val liveMessages: MutableLiveData<List<MessageBean>> = object : MutableLiveData<List<MessageBean>>() {
        override fun onActive() {
            super.onActive()
            strategies.put(userId, this@MessageStrategy)
        }

        override fun onInactive() {
            super.onInactive()
            if (!hasActiveObservers()) {
                strategies.put(userId, null)
            }
        }
    }

    /**
     * Unconfirmed messages created on this device; replaced wholesale when the stored copy loads,
     * and changed both from IO coroutines and from callers' threads.
     */
    internal var localMessageList = CopyOnWriteArrayList<MessageBean>()
    private val resendingMessages = HashSet<MessageBean>() // dedupe on resending

    init {
        // Every new server list is republished with the local messages at the end; observeForever
        // keeps this link for the strategy's whole life.
        messages.observeForever {
            liveMessages.value = it + localMessageList
        }

        // load local message
        val localMessage = repo.observeMessages(userId.toString()).map { msg ->
            val localEntity = msg.firstOrNull { entity -> entity.messageId == (-userId.toLong()) } // messageId为-userId的是本地数据
            // When the stored entity exists, its JSON replaces localMessageList, with null entries
            // dropped, as a side effect of this mapping.
            localEntity?.let { entity ->
                val beans = G.fromJson<List<MessageBean>>(entity.rawString, object : TypeToken<List<MessageBean>>() {}.type)
                localMessageList = CopyOnWriteArrayList(beans.filterNotNull().also {
                    // “发送中”的消息改成发送失败
                    it.forEach { bean ->
                        if (bean.messageStatus == MessageStatus.LOCAL_SENDING.ordinal) {
                            bean.messageStatus = MessageStatus.LOCAL_FAIL.ordinal
                        }
                    }
                })
            }
            // 去除本地消息后进行mapper
            var keepRest = false
            // keepRest drops the local entity only while it leads the list: [local, a, b] becomes
            // [a, b], but after any other entity every later one is kept, a later match included.
            msg.filter { entity ->
                if (keepRest) {
                    true
                } else if (entity != localEntity) {
                    keepRest = true
                    true
                } else {
                    false
                }
            }
        }.map { entities ->
            entities.mapNotNull { G.fromJson(it.rawString, MessageBean::class.java) }
        }

        // The stored list shows until the fetched history comes; a history already there is kept.
        localMessage.observeOnce { repoList ->
            val list = repoList.take(20)
            // Only the first 20 parsed entities are used for listCallback and the initial messages
            // value.
            listCallback?.invoke(list)
            if (messages.value == null) messages.value = list
        }
    }

    override fun updateFirst(callback: ((StrategyStatus) -> Unit)?) {
        Logger.info(buildLogMessage("MessageStrategy updateFirst userId: $userId"))
        // Fetches forward from the highest merged versionId, or from 0 when messages is empty, and
        // merges the result as UPDATE.
        ImCenter.enqueueRequest(messageRequest(userId, repo, findVersionId(true), MessageFetchType.FORWORD, null, callback, { mergeMessage(MessageMergeType.UPDATE, it) })) // fetch new message
    }

    override fun updateHistory(callback: ((StrategyStatus) -> Unit)?) {
        Logger.info(buildLogMessage("MessageStrategy updateHistory userId: $userId"))
        if (historyLoading) {
            return
        }

        historyLoading = true
        // Fetches backward from the lowest versionId; the status callback clears historyLoading
        // before passing the status on.
        ImCenter.enqueueRequest(messageRequest(userId, repo, findVersionId(false), MessageFetchType.BACKWORD, null, {
            historyLoading = false
            callback?.invoke(it)
        }, { mergeMessage(MessageMergeType.HISTORT, it) }))
    }

    fun loadFirst() {
        Logger.info(buildLogMessage("MessageStrategy loadFirst userId: $userId"))
        // Full forward fetch from version 0, forwarding progress to progressCallback and merging
        // the result as FIRST.
        ImCenter.enqueueRequest(messageRequest(userId, repo, 0L, MessageFetchType.FORWORD, { p, u -> progressCallback?.invoke(p, u) }, null, { mergeMessage(MessageMergeType.FIRST, it) }))
    }

    /**
     * Runs on the main thread, so reads and writes of messages.value stay in step with its
     * observer.
     */
    private fun mergeMessage(type: MessageMergeType, list: List<MessageBean>) {
        GlobalScope.launch(Dispatchers.Main) {
            var sortedMessages = messages.value?.toList()?.toMutableList() ?: mutableListOf()
            list.forEach {
                // Keeps one bean per msgId and appends the incoming one at the end; order is left
                // to the sortKey sort in MessagesObserver.
                sortedMessages.find { bean -> bean.msgId == it.msgId }?.let { oldBean -> sortedMessages.remove(oldBean) } // 移除相同msgId的旧消息
                sortedMessages.add(it)
            }

            // 提供给外部的新消息回调
            mergeCallback?.let {
                // messages.value still holds the pre-merge list, so this is the old maximum: with
                // an old max of 100 and incoming versions 99, 101 and 102, only 101 and 102 are
                // passed on.
                val currentMaxVersionId = findVersionId(true)
                val newMessages = list.filter {
                    it.versionId > currentMaxVersionId
                } // 大于现有的versionId的消息才传递出去
                if (newMessages.isNotEmpty()) {
                    it.invoke(type, newMessages)
                }
            }

            messages.value = sortedMessages
        }
    }

    fun getImageMessages(): List<MessageBean> {
        // Reads liveMessages, so local image messages are included with the server ones.
        return liveMessages.value?.toList()?.filter { it.isImage() } ?: emptyList()
    }

    /**
     * 从列表中查找versionId的最高值/最低值
     */
    private fun findVersionId(max: Boolean): Long {
        // Only server messages count; an unset or empty list yields 0, the same start version
        // loadFirst uses.
        var versionId = messages.value?.toList()?.let {
            if (max) {
                it.maxByOrNull { it.versionId }?.versionId
            } else {
                it.minByOrNull { it.versionId }?.versionId
            }
        } ?: 0L
        return versionId
    }

    /**消息已读**/
    fun readMessage(message: MessageBean) {
        Logger.info(buildLogMessage("MessageStrategy readMessage content: ${message.content}"))
        ImCenter.enqueueRequest(ReadMessageAction(message))
    }

    /**重新发送失败的消息**/
    fun resendMessage(message: MessageBean, sendCallback: ((ApiV2MessageSendBean?) -> Unit)? = null) {
        Logger.info(buildLogMessage("MessageStrategy resendMessage content: ${message.content}"))
        // The check relies on MessageBean equality, and an entry leaves the set only when the send
        // callback runs.
        if (resendingMessages.contains(message)) {
            return
        }
        resendingMessages.add(message)
        // The failed copy is removed because sendMessage creates a fresh local message for the
        // retry; otherwise both would show.
        if (!localMessageList.remove(message)) {
            Logger.d(buildLogMessage("MessageStrategy localMessageList does not has resendMessage"))
        }
        val callback: (ApiV2MessageSendBean?) -> Unit = {
            sendCallback?.invoke(it)
            resendingMessages.remove(message)
        }
        val messageContent = message.content
        // A parse failure leaves content null, and sendMessage then substitutes empty text
        // content.
        val content = try {
            G.fromJson(messageContent, IMMessageContent::class.java) // 先解析出数据
        } catch (e: Exception) {
            if (ChannelUtil.useHostSwitch) Logger.d(e.toString())
            null
        }
        if (content == null) {
            Logger.d(buildLogMessage("resendMessage content can not serialization content: $content"))
        }
        // Clears the tips set by sendMessageFail, along with highlight and links, before the
        // content is sent again.
        content?.tips = ""
        content?.highlight = emptyArray()
        content?.links = emptyArray()

        when (message.type) {
            MessageType.IMAGE.value -> {
                val image = content?.image_content
                // With no uploaded url recorded, the file is uploaded again from localUrl;
                // otherwise the stored content is sent as is.
                if (image?.url.isNullOrBlank()) {
                    sendImage(image?.localUrl ?: "", callback)
                } else {
                    sendMessage(MessageType.IMAGE, callback) {
                        Pair(true, content)
                    }
                }
            }
            MessageType.VOICE.value -> {
                val voice = content?.audio_content
                if (voice?.url.isNullOrBlank()) {
                    sendVoice(voice?.localUrl ?: "", voice?.duration ?: 0, callback)
                } else {
                    sendMessage(MessageType.VOICE, callback) {
                        Pair(true, content)
                    }
                }
            }
            else -> {
                // Every other type, and a message whose content failed to parse, is resent as
                // TEXT.
                sendMessage(MessageType.TEXT, callback) {
                    Pair(true, content)
                }
            }
        }
    }

    fun sendText(content: String, callback: ((ApiV2MessageSendBean?) -> Unit)?) {
        sendMessage(MessageType.TEXT, callback) {
            // Nothing is uploaded for text, so beforeSend reports success with freshly built
            // content.
            Pair(true, IMMessageContent(IMTextContent(content, null, null, null, null, 30, null), null, null, null, null, null, null, null, null, null, null, 2046, null))
        }
    }

    fun sendImage(path: String, callback: ((ApiV2MessageSendBean?) -> Unit)?) {
        // the picture is uploaded first (or its earlier upload reused); a failed upload stores the message as failed with a tip
        sendMessage(MessageType.IMAGE, callback, SendImageAction(this, path))
    }

    /**发送语音**/
    fun sendVoice(path: String, duration: Int, callback: ((ApiV2MessageSendBean?) -> Unit)?) {
        // the recording is uploaded first; a failed upload stores the message as failed with a tip
        sendMessage(MessageType.VOICE, callback, SendVoiceAction(path, duration))
    }

    /**发送语音**/
    fun sendVoiceByUrl(url: String, duration: Int, callback: ((ApiV2MessageSendBean?) -> Unit)?) {
        sendMessage(MessageType.VOICE, callback) {
            // The voice is already hosted at url, so no upload step precedes the send.
            Pair(true, IMMessageContent(null, null, IMVoiceContent(null, duration, url, 1, null), null, null, null, null, null, null, null, null, 2043, null))
        }
    }

    /**
     * beforeSend runs inside the IO coroutine, so it may block on an upload; its Boolean decides
     * whether the message is sent or stored as failed.
     */
    fun sendMessage(type: MessageType, callback: ((ApiV2MessageSendBean?) -> Unit)?, beforeSend: () -> Pair<Boolean, IMMessageContent?>) {
        try {
            Logger.info(buildLogMessage("cwMessageStrategy message send network== 网络状况${Networks.getNetworkType()}"))
        } catch (e: Exception) {
            // 网络状态只用于日志，获取失败不影响发送
        }
        GlobalScope.launch(Dispatchers.IO) {
            val (isSuccess, sendContent) = beforeSend.invoke()
            // Null content from beforeSend falls back to empty text content, so a local message
            // can still be created.
            val content = sendContent ?: IMMessageContent(IMTextContent("", null, null, null, null, 30, null), null, null, null, null, null, null, null, null, null, null, 2046, null)
            // 1.存到repo
            var localMessage = createLocalMessage(type, content, isSuccess)

            if (!isSuccess) { // 上传出错
                // The local message was already created as LOCAL_FAIL; sendMessageFail replaces it
                // with a copy carrying the network tip.
                sendMessageFail(null, content, localMessage)
                return@launch
            }

            // 2. 发消息
            ImCenter.enqueueTextMessage(SendMessageBlock(SendMessageTask(this@MessageStrategy, { isSuccess to content }, type, callback), content, logicVersion(), localMessage))
        }
    }

    /**消息发送失败**/
    internal fun sendMessageFail(message: ApiV2MessageSendBean?, content: IMMessageContent, localMessage: MessageBean) {
        Logger.info(buildLogMessage("MessageStrategy message send fail"))
        val networkErrorTips = "当前网络不可用，请检查网络设置"
        // Without a server reply the tip is the network message; with one, its errorMsg is used
        // unless blank.
        if (message == null) {
            content.tips = "当前网络不可用，请检查网络设置"
        } else {
            val errorMsg = message.errorMsg ?: ""
            content.tips = if (errorMsg.isNotBlank()) errorMsg else networkErrorTips
        }
        // The entry is replaced, not edited: remove matches by equality with the bean from
        // createLocalMessage, and the failed copy is added even if that removal found nothing.
        localMessageList.remove(localMessage)
        localMessageList.add(localMessage.copy(
            content = content.toJson2(),
            messageStatus = MessageStatus.LOCAL_FAIL.ordinal
        ))
        saveLocalMessage()
        // postValue because this runs from IO coroutines; reposting the same list makes the init
        // observer re-append the updated local list.
        messages.postValue(messages.value ?: listOf()) // refresh liveData
    }

    internal fun createLocalMessage(type: MessageType, content: IMMessageContent, isSuccess: Boolean): MessageBean {
        // Timestamps are whole seconds, the unit the 300 gap checks in MessagesObserver compare.
        val time = (System.currentTimeMillis() / 1000).toInt()
        // msgId is the negated current millisecond time, so every local message has a negative id,
        // and delMessage relies on that sign.
        val localMessage = MessageBean(
            UserManager.ins().uid, // 消息发送者是自己
            userId,
            userId,
            -System.currentTimeMillis(), // 本地消息的msgId为负数
            type.value,
            1,
            content.toJson2(),
            time,
            time,
            if (isSuccess) MessageStatus.LOCAL_SENDING.ordinal else MessageStatus.LOCAL_FAIL.ordinal
        )
        localMessageList.add(localMessage)
        messages.postValue(messages.value ?: listOf()) // refresh liveData
        saveLocalMessage()
        return localMessage
    }

    /**
     * Saves the whole local list as one MessageEntity with messageId and versionId -userId; init
     * finds it by that id and parses rawString back.
     */
    private fun saveLocalMessage() {
        val rawMessageEntity = MessageEntity()
        rawMessageEntity.messageId = -userId.toLong() // 本地消息统一以-userId作为id存成一条数据
        rawMessageEntity.versionId = -userId.toLong()
        rawMessageEntity.rawString = localMessageList.toList().toJson2()
        ImCenter.saveMessages(userId, block = { it.add(rawMessageEntity) })
    }

    fun delMessage(message: MessageBean) {
        Logger.info(buildLogMessage("MessageStrategy delMessage content: ${message.content}"))
        // 删除local消息
        if (localMessageList.remove(message)) { // 如果是本地消息
            messages.postValue(messages.value ?: listOf())
            saveLocalMessage()
        } else {
            // A negative id not found locally belongs to a local message already gone, and the
            // server holds no copy to delete.
            if (message.msgId < 0) {
                return
            }
            ImCenter.enqueueRequest(DelMessageAction(this, message))
        }
    }

    fun cleanMessages() {
        Logger.info(buildLogMessage("MessageStrategy cleanMessages"))
        ImCenter.enqueueRequest(CleanMessagesAction(this))
    }

    /** Stores the local messages and republishes the list, so the observer appends them again. */
    internal fun updateLocalMessages() {
        saveLocalMessage()
        messages.postValue(messages.value ?: listOf())
    }

    /** Version 2 of the send logic for a user known to be female (gender 0), otherwise 1. */
    private fun logicVersion(): Int = if (UserModelRepositoryGlue.getInstance().user?.gender == 0) 2 else 1

    /**
     * Clears the registration directly; liveMessages becoming active again re-adds it.
     */
    fun unregister() {
        strategies.put(userId, null)
    }

    /**
     * The input must be a List<MessageEntity>; both casts are unchecked.
     */
    class MessageListConverter<I, O> : Function<I, O> {

        override fun apply(input: I): O {
            return MessageParser.parseMessages(input as List<MessageEntity>) as O
        }

    }

    /**
     * Rebuilds the displayed list off the main thread: deleted messages are dropped, the rest
     * sorted by sortKey, and local messages interleaved by createTime, with headerFlag set when
     * the gap to the previous item exceeds 300.
     */
    inner class MessagesObserver : Observer<List<MessageBean>> {

        override fun onChanged(messages: List<MessageBean>?) {
            messages ?: return
            GlobalScope.launch(Dispatchers.Default) {
                val messageListSorted = messages.filter { !it.isDel() }.sortedBy { it.sortKey }
                var tipsTime = 0
                val tipsBeanList = arrayListOf<Pair<Int, MessageBean>>()
                // Local messages are queued in updateTime order but placed by createTime.
                val timeTipsList = localMessageList.toList()
                    .filterNotNull().sortedBy { it.updateTime }
                val timeTipQueue = LinkedList<MessageBean>(timeTipsList)
                var lastTimeTip = timeTipQueue.poll()

                // Queued local messages created between two new messages are remembered with their target index
                val localList = messageListSorted.mapIndexed { index, messageBean ->
                    if (lastTimeTip != null && lastTimeTip!!.createTime > tipsTime && lastTimeTip!!.createTime < messageBean.createTime) {
                        // Example: messages at 1000 and 1200 with a local at 1100. Index 0 fails
                        // the check, since 1100 is not below 1000, and gets headerFlag (1000 - 0 >
                        // 300). Index 1 records (1, local) and gets headerFlag false, since the
                        // gap of 100 is not above 300. The result is [1000, 1100, 1200]. At most
                        // one local is placed before each message.
                        tipsBeanList.add(index to lastTimeTip!!)
                        messageBean.headerFlag = messageBean.createTime - lastTimeTip!!.createTime > 300
                        tipsTime = lastTimeTip!!.createTime
                        lastTimeTip = timeTipQueue.poll()
                    } else {
                        messageBean.headerFlag = messageBean.createTime - tipsTime > 300
                        tipsTime = messageBean.createTime
                    }
                    messageBean
                }.toMutableList()
                if (lastTimeTip != null) {
                    // poll already removed the pending local message, so it goes back on the front
                    // before the leftovers are appended.
                    timeTipQueue.push(lastTimeTip)
                }
                // Local messages newer than every server message go at the end, each flagged
                // against the item before it.
                if (!timeTipQueue.isEmpty()) {
                    timeTipQueue.forEach {
                        it.headerFlag = it.createTime - tipsTime > 300
                        tipsTime = it.createTime
                    }
                    localList.addAll(timeTipQueue)
                }
                if (!tipsBeanList.isNullOrEmpty()) {
                    // Inserted from the last index down so earlier indices stay valid
                    tipsBeanList.asReversed().forEach {
                        localList.add(it.first, it.second)
                    }
                }
                // liveMessages.value may only be set on the main thread.
                launch(Dispatchers.Main) {
                    liveMessages.value = localList
                }
            }
        }
    }

    /**
     * Gson type token for List<MessageBean>, matching the anonymous token used in init.
     */
    private class MessageTypeToken : TypeToken<List<MessageBean>>()
}
