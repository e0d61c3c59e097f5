/*
 * Serves as the single app-wide entry point to the messaging store. One ImRepository, opened by
 * init(userId) and dropped by release(), backs the conversation and message reads and writes here.
 * Most methods first check for it and, when it is absent, log and return null or nothing, so they
 * have no effect until init succeeds. init also caches the repository's conversation LiveData for
 * observeConversations and conversationUnread, while loading goes through ConversationStrategy and
 * MessageStrategy.
 */
package com.galleza.soulmatch

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import app.base.core.common.context.GlobalContext
import app.log.Logger2
import app.im.convert.ConversationConverter
import app.push.handler.PushDispatcher
import app.im.repo.ImRepository
import com.galleza.soulmatch.action.readConversationByUserId
import com.galleza.soulmatch.bean.ConversationBean
import com.galleza.soulmatch.bean.ConversationContactType
import com.galleza.soulmatch.business.push.passthrough.PushModel
import com.galleza.soulmatch.http.ImRequestQueue
import com.galleza.soulmatch.http.ImRequestSendTextMessageQueue
import com.galleza.soulmatch.strategy.ConversationStrategy
import com.galleza.soulmatch.strategy.MessageStrategy
import com.cynorex.message.entity.ConversationEntity
import com.cynorex.message.entity.MessageEntity
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import io.objectbox.query.LazyList

object ImCenter {

    // Forwards "msg" pushes to the message strategy while a repository is set.
    init {
        // Runs once, on first access to ImCenter, so the listener is registered before any
        // repository exists; observeForever means it is never removed here.
        PushDispatcher.getInstance().observeForever("msg", PushListener.instance)
    }

    internal class PushListener : Observer<PushModel> {
        override fun onChanged(value: PushModel) {
            if (isRepositoryMissing()) return
            if (repository == null) return
            MessageStrategy.refresh(value.peerid)
        }

        companion object {
            val instance = PushListener()
        }
    }

    /**
     * Null until init(userId) succeeds and again after release(); guarded methods read it fresh on
     * each call.
     */
    private var repository: ImRepository? = null
    /**
     * Text message sends and other requests go to separate queues.
     */
    val requestQueue = ImRequestQueue()
    val textMessageQueue = ImRequestSendTextMessageQueue()
    private val conversationStrategy = ConversationStrategy()

    /**
     * Stays null when the repository could not be opened, in which case observeConversations and
     * conversationUnread return fixed placeholder LiveData.
     */
    private var conversationLiveData: LiveData<List<ConversationEntity>>? = null

    fun updateConversationById(
        userID: Int,
        newBlock: (() -> ConversationEntity)? = null,
        updateBlock: (ConversationEntity) -> Unit
    ) {
        updateConversation(userID.toString(), newBlock, updateBlock)
    }

    /**
     * Reads the conversation stored under conversationKey once on the main thread, then either
     * creates it through newBlock or mutates it with updateBlock and saves it back. With nothing
     * stored and no newBlock, nothing is written. The call returns before this work runs.
     */
    fun updateConversation(
        conversationKey: String,
        newBlock: (() -> ConversationEntity)? = null,
        updateBlock: (ConversationEntity) -> Unit
    ) {
        if (isRepositoryMissing()) return
        val liveData = repository?.observeConversation(conversationKey)
        MainScope().launch {
            liveData.observeOnce { conversationList ->
                val conversationEntity = conversationList.firstOrNull()
                // No stored conversation yet: create one from newBlock, if given
                if (conversationEntity == null) newBlock?.let { saveConversationEntity(it()) }
                else {
                    updateBlock(conversationEntity)
                    saveConversationEntity(conversationEntity)
                }
            }
        }
    }

    fun getConversations(vararg conversationKey: String): List<ConversationEntity>? {
        if (isRepositoryMissing()) return null
        return repository?.getConversationsByKeys(*conversationKey)
    }

    /**
     * Null when there is no repository or nothing is stored under the key.
     */
    fun getConversation(conversationKey: String) = getConversations(conversationKey)?.getOrNull(0)

    fun loadConversations(updateBlock: ((StrategyStatus) -> Unit)?) {
        if (isRepositoryMissing()) return
        repository?.let { conversationStrategy.execute(it, 0L, strategyCallback = updateBlock) }
    }

    fun refreshConversations(updateBlock: ((StrategyStatus) -> Unit)?) {
        if (isRepositoryMissing()) return
        repository?.let { conversationStrategy.executeLatest(it, strategyCallback = updateBlock) }
    }

    /**
     * Starts a load and returns the LiveData cached by init; without one, the returned list is
     * empty and never changes, since it is not connected to the repository.
     */
    fun observeConversations(refreshBlock: ((StrategyStatus) -> Unit)): LiveData<List<ConversationEntity>> {
        loadConversations(refreshBlock)
        return conversationLiveData ?: MutableLiveData(emptyList())
    }

    fun getConversationFactory(): LazyList<ConversationEntity>? {
        if (isRepositoryMissing()) return null
        return repository?.findConversationsLazy()
    }

    /**
     * Calling this again replaces both the repository and the cached LiveData, so LiveData handed
     * out earlier keeps its old source.
     */
    fun init(userId: Int) {
        val context = GlobalContext.getAppContext()
        // stays null where ObjectBox has no native library for this machine: IM then keeps nothing
        repository = try {
            ImRepository.Companion().getRepository(context, userId, "2.5.00")
        } catch (e: LinkageError) {
            Logger2.log(buildLogMessage(e.toString()))
            null
        }
        this.conversationLiveData = repository?.observeConversations()
    }

    private fun isRepositoryMissing(): Boolean {
        var flag = repository == null
        if (flag) Logger2.d(buildLogMessage("ImCenter has not repo check isLogin"))
        return flag
    }

    /**
     * Clears only the repository; conversationLiveData keeps its value until init runs again.
     */
    fun release() {
        repository = null
    }

    fun clearAllConversations() {
        if (isRepositoryMissing()) return
        repository?.clearAll()
    }

    fun clearUnreadById(userId: Int) {
        clearUnread(userId.toString())
    }

    fun clearUnread(conversationKey: String) {
        if (isRepositoryMissing()) return
        repository?.removeConversation(conversationKey)
    }

    fun removeConversation(userId: Int) {
        if (isRepositoryMissing()) return
        repository?.clearMessages(userId.toString())
    }

    /**
     * updateBlock acts as both editor and filter: its changes are written back only for
     * conversations where it returns true. For example, with three stored conversations and a
     * block returning true for one, only that one is saved.
     */
    fun updateConversations(updateBlock: ((ConversationEntity) -> Boolean)) {
        if (isRepositoryMissing()) return
        val repo = repository ?: return
        val sequence = repo.getConversations().filter { updateBlock(it) }
        val array = sequence.toTypedArray()
        repo.saveConversations(*array)
    }

    fun saveConversationBean(conversationBean: ConversationBean) {
        if (isRepositoryMissing()) return
        repository?.saveConversations(ConversationConverter.toEntity(conversationBean))
    }

    fun saveConversationEntity(conversationEntity: ConversationEntity) {
        if (isRepositoryMissing()) return
        repository?.saveConversations(conversationEntity)
    }

    fun loadMessages(userId: Long, actionBlock: ((StrategyStatus) -> Unit)?) {
        if (isRepositoryMissing()) return
        // The local copy holds the value checked above, so a release() in between cannot hand null
        // to the strategy.
        val repoCopy = repository ?: return
        conversationStrategy.updateConversationWithVersion(
            repoCopy,
            userId,
            strategyCallback = actionBlock
        )
    }

    fun getMessage(userId: Long): MessageEntity? {
        if (isRepositoryMissing()) return null
        return repository?.getMessage(userId)
    }

    fun saveMessage(messageEntity: MessageEntity) {
        if (isRepositoryMissing()) return
        repository?.updateMessages(messageEntity)
    }

    fun removeMessage(messageId: Long) {
        if (isRepositoryMissing()) return
        repository?.removeMessage(messageId)
    }

    /**
     * Sums unread over conversations whose conversationType is among the given types' values,
     * recomputed on each change. For example, with types valued [1], the conversations (type 1,
     * unread 2), (type 2, unread 5) and (type 1, unread 3) give 5. Passing no types gives 0.
     */
    fun conversationUnread(vararg conversationType: ConversationContactType): LiveData<Int> {
        val contactTypeFilterList = conversationType.map { it.value }
        return conversationLiveData?.let { source -> mapOnIO(source) {
            it.filter { contactTypeFilterList.contains(it.conversationType) }.sumBy { it.unread }
        } } ?: MutableLiveData(0)
    }

    fun createMessageStrategy(conversation: Int): MessageStrategy? {
        if (isRepositoryMissing()) return null
        val repoCopy = repository ?: return null
        val messageStrategy = MessageStrategy(conversation, repoCopy)
        readConversationByUserId(conversation)
        messageStrategy.loadFirst()
        return messageStrategy
    }

    fun enqueueRequest(request: () -> Job) {
        requestQueue.addRequest(request)
    }

    /**
     * Lets block change the stored messages of the conversation with userId (a new conversation is
     * made for it when there is none), then stores the conversation.
     */
    fun saveMessages(userId: Int, block: (MutableList<MessageEntity>) -> Unit) {
        // block runs once, on the new entity's list or the stored one's, and the save happens
        // after saveMessages has returned.
        updateConversationById(userId, {
            ConversationEntity().apply {
                conversationKey = userId.toString()
                block(messages)
            }
        }) { conversation -> block(conversation.messages) }
    }

    fun enqueueTextMessage(request: () -> Job) {
        textMessageQueue.addRequest(request)
    }

}
