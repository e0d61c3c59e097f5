package com.galleza.soulmatch.strategy

import androidx.arch.core.util.Function
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import app.im.task.ImWriteApi
import app.http.api.MessageApi
import app.im.convert.MessageConverter
import i.f.c.conversation.MessageParser
import com.galleza.soulmatch.ImCenter
import com.galleza.soulmatch.StrategyStatus
import com.galleza.soulmatch.bean.ConversationContactType
import com.galleza.soulmatch.bean.MessageBean
import com.galleza.soulmatch.bean.MessageType
import com.galleza.soulmatch.http.ApiV2MessageFetchParam
import com.galleza.soulmatch.http.MessageFetchType
import com.google.gson.reflect.TypeToken
import com.cynorex.network.RetrofitManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.util.LinkedList

class MessageStrategy {

    class MessageListConverter<I, O> : Function<I, O> {

        override fun apply(input: I): O {
            // The input must be a List. The element type is not checked by the cast.
            return MessageParser.parseMessages(input as List<Message>) as O
        }

    }

    val liveMessages: MediatorLiveData<List<MessageBean>> = MediatorLiveData()

    /**
     * Read on a background dispatcher in MessagesObserver and replaced from LiveData callbacks, so
     * writes must be visible across threads.
     */
    @Volatile
    private var localMessageList = listOf<MessageBean>()
    private var remoteLockNextVersionId = 0L
    private var remoterLockLastVersionId = 0L
    /**
     * Moves the window one page below the given version id. A non-positive id resets it to 0.
     */
    private val remoteMessageForwardCallback: ((Long) -> Unit)? = {
        remoterLockLastVersionId = remoteLockNextVersionId
        remoteLockNextVersionId = if (it <= 0) 0 else it - PAGE_SIZE + 1
    }

    private val remoteMessageBackwardCallback: ((Long) -> Unit)? = {
        remoterLockLastVersionId = remoteLockNextVersionId
        remoteLockNextVersionId = if (it <= 0) 0 else it + PAGE_SIZE - 1
    }

    private val remoteMessageFlushCallback: ((Long) -> Unit)? = {
        remoterLockLastVersionId = remoteLockNextVersionId
    }

    fun getStrategyList(
        userId: Int,
        repo: ImWriteApi,
        strategyStatusCallback: ((StrategyStatus) -> Unit)? = null
    ): StrategyStatus {
        if (!continueLocalLoad(userId, repo)) {
            strategyStatusCallback?.invoke(StrategyStatus.NETWORK_LOADING)
            remoteLoad(
                userId,
                MessageFetchType.BACKWARD,
                repo,
                strategyStatusCallback = strategyStatusCallback
            )
            return StrategyStatus.NETWORK_LOADING
        }
        return StrategyStatus.IDLE
    }

    private fun remoteLoad(
        userId: Int,
        fetchType: MessageFetchType,
        repo: ImWriteApi,
        intimacy: ((Int, Int) -> Unit)? = null,
        versionId: Long? = null,
        strategyStatusCallback: ((StrategyStatus) -> Unit)? = null,
        successBack: ((List<MessageBean>) -> Unit)? = null
    ) {
        // messageRequest returns a thunk that starts the request. The version window moves only
        // when that call returns a Job.
        messageRequest(
            userId,
            repo,
            versionId ?: getLastLocalMessageVersionId(),
            fetchType,
            intimacy,
            strategyStatusCallback,
            successBack
        )()?.let {
            when (fetchType) {
                MessageFetchType.FORWORD -> remoteMessageBackwardCallback?.invoke(versionId ?: getLastLocalMessageVersionId())
                MessageFetchType.BACKWARD -> remoteMessageForwardCallback?.invoke(versionId ?: getLastLocalMessageVersionId())
                MessageFetchType.FLUSH -> remoteMessageFlushCallback?.invoke(versionId ?: getLastLocalMessageVersionId())
            }

        }
    }

    private fun continueLocalLoad(
        userId: Int,
        repo: ImWriteApi
    ): Boolean {
        val messageList = MessageConverter.toBeans(
            ImCenter.getMessages(userId)?.asSequence()
                ?.filter { messageEntity ->
                    messageEntity ?: return@filter false
                    !messageEntity.isDeleted
                }?.sortedBy { it?.sortKey }?.toList()
        )
        // Only the first call that finds stored messages is served locally and attaches the
        // conversation source. Every later call returns false, so getStrategyList goes to the
        // network.
        if (messageList.isNotEmpty() && localMessageList.isEmpty()) {
            localMessageList = messageList
            liveMessages.addSource(ImCenter.getConversationLiveMessages(userId)?.toLiveData()) {
                it ?: return@addSource
                // Updates tagged SELF are skipped, so this strategy's own writes do not replace
                // the list again.
                if (it.tag == Trigger.SELF) {
                    return@addSource
                }
                localMessageList = MessageConverter.toBeans(it.data)
                // postValue is used only while the list is still empty. Otherwise the value is set
                // on the main thread, because setValue must not run off it.
                if (liveMessages.value.isNullOrEmpty()) {
                    liveMessages.postValue(localMessageList)
                    return@addSource
                }
                GlobalScope.launch(Dispatchers.Main) {
                    liveMessages.value = localMessageList
                }
            }
            liveMessages.addSource(liveMessages) {}
            liveMessages.postValue(localMessageList)
            return true
        }
        return false
    }

    /**
     * Resolves to 0 when there are no local messages with a positive msgId.
     */
    private fun getLastLocalMessageVersionId() = getMessageVersionId(-PAGE_SIZE)

    /**
     * Finds the last message with a positive msgId and returns its msgId plus index, so a negative
     * index steps back from it. If no message has a positive msgId, the result is 0.
     */
    private fun getMessageVersionId(index: Int) = localMessageList.indexOf(localMessageList.lastOrNull { it.msgId > 0 }).let {
        if (it == -1) 0 else localMessageList.lastOrNull { i -> i.msgId > 0 }?.msgId?.plus(index) ?: 0
    }

    inner class MessagesObserver : Observer<List<MessageBean>> {

        override fun onChanged(messages: List<MessageBean>?) {
            messages ?: return
            GlobalScope.launch(Dispatchers.Default) {
                val messageListSorted = messages.filter { !it.isDel }.sortedBy { it.sortKey }
                var tipsTime = 0
                val tipsBeanList = arrayListOf<Pair<Int, MessageBean>>()
                // Local messages are merged in updateTime order, but placed by createTime. A local
                // message goes just before the first server message created after it, and after
                // the previous placed time.
                val timeTipsList = localMessageList.toList()
                    .filterNotNull().sortedBy { it.updateTime }
                val lTimeTipQueuey = LinkedList<MessageBean>(timeTipsList)
                var lastTimeTip = lTimeTipQueuey.poll()

                // Queued local messages created between two new messages are remembered with their target index
                val localList = messageListSorted.mapIndexed { index, messageBean ->
                    if (lastTimeTip != null && lastTimeTip!!.createTime > tipsTime && lastTimeTip!!.createTime < messageBean.createTime) {
                        tipsBeanList.add(index to lastTimeTip!!)
                        // headerFlag is set when more than 300 createTime units have passed since
                        // the previous shown entry, whether that entry is a server message or a
                        // placed local one.
                        messageBean.headerFlag = messageBean.createTime - lastTimeTip!!.createTime > 300
                        tipsTime = lastTimeTip!!.createTime
                        lastTimeTip = lTimeTipQueuey.poll()
                    } else {
                        messageBean.headerFlag = messageBean.createTime - tipsTime > 300
                        tipsTime = messageBean.createTime
                    }
                    messageBean
                }.toMutableList()
                // The message polled but never placed is pushed back to the head, so it is
                // appended first with the rest.
                if (lastTimeTip != null) {
                    lTimeTipQueuey.push(lastTimeTip)
                }
                // Local messages newer than every server message go at the end, and their header
                // flags continue the same 300-unit chain.
                if (!lTimeTipQueuey.isEmpty()) {
                    lTimeTipQueuey.forEach {
                        it.headerFlag = it.createTime - tipsTime > 300
                        tipsTime = it.createTime
                    }
                    localList.addAll(lTimeTipQueuey)
                }
                if (!tipsBeanList.isNullOrEmpty()) {
                    // Inserted from the last index down so earlier indices stay valid
                    tipsBeanList.asReversed().forEach {
                        localList.add(it.first, it.second)
                    }
                }
                // The list is built off the main thread, and only the final assignment runs on
                // main.
                launch(Dispatchers.Main) {
                    liveMessages.value = localList
                }
            }
        }
    }

    private class MessageTypeToken : TypeToken<List<MessageBean>>()

    companion object {
        val MESSAGES_BACKWARD = Trigger("MESSAGES_BACKWARD")
        val MESSAGES_FORWARD = Trigger("MESSAGES_FORWARD")

        private val messageRequest: (
            userId: Int,
            repo: ImWriteApi,
            versionId: Long,
            fetchType: MessageFetchType,
            intimacy: ((Int, Int) -> Unit)?,
            strategyCallback: ((StrategyStatus) -> Unit)?,
            successBack: ((msgs: List<MessageBean>) -> Unit)?
        ) -> () -> Job? = { userId, repo, versionId, fetchType, intimacy, strategyCallback, successBack ->
            {
                RetrofitManager.request(
                    MessageApi::class.java,
                    {
                        fetchMessages(
                            ApiV2MessageFetchParam(
                                userId,
                                versionId,
                                fetchType.value,
                                ConversationContactType.NORMAL.value
                            )
                        )
                    },
                    onSuccess = {
                        intimacy?.invoke(it.intimacy, it.intimacyThreshold)
                        if (it.msgs.isEmpty()) {
                            // An empty page is reported as NETWORK_ERROR, so callers cannot tell
                            // it apart from a failed request.
                            strategyCallback?.invoke(StrategyStatus.NETWORK_ERROR)
                        } else {
                            val messageBeans = it.msgs.map { source -> MessageConverter.parseMessage(source) }
                            successBack?.invoke(messageBeans)
                            // Beans with no search entity are dropped before insertion.
                            repo.insertSearchEntities(*messageBeans.mapNotNull { messageBean ->
                                MessageConverter.toSearchEntity(
                                    messageBean
                                )
                            }.toTypedArray())
                            val messageEntities =
                                messageBeans.map { messageBean -> MessageConverter.toEntity(messageBean) }
                            ImCenter.updateConversation(
                                userId,
                                convertEntity = { entity ->
                                    entity.apply {
                                        // The stored conversation messages are replaced by this
                                        // page, not merged with it.
                                        messages.clear()
                                        messages.addAll(messageEntities)
                                        // Only forward fetches move lastMessage and updateTime,
                                        // using the newest non-deleted, non-tips message by
                                        // sortKey.
                                        if (fetchType == MessageFetchType.FORWORD) {
                                            messageBeans.sortedBy { beanRf ->
                                                beanRf.sortKey
                                            }.findLast { msg ->
                                                !msg.isDel && msg.type != MessageType.TIPS.value
                                            }?.apply {
                                                entity.lastMessage.target =
                                                    messageEntities.first { messageEntity -> messageEntity.messageId == msgId }
                                                entity.updateTime = updateTime
                                            }
                                        }
                                    }
                                }
                            )
                            strategyCallback?.invoke(StrategyStatus.IDLE)
                        }
                    },
                    onFail = {
                        strategyCallback?.invoke(StrategyStatus.NETWORK_ERROR)
                    },
                    condition = { it.errorCode == 0 },
                    onExceptionListener = {
                        strategyCallback?.invoke(StrategyStatus.NETWORK_ERROR)
                    }
                )
            }
        }
    }

}
