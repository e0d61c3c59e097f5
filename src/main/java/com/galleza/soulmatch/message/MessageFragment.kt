/*
 * Shows a two-page message tab: a conversation list fed by the IM store and a mutual-friends list
 * driven by a paging view model. Conversations flow from ImCenter.observeConversations through
 * conversationObserver into ChatListAdapter. That adapter diffs rows by conversationKey and picks
 * a row layout from itemType or the FAMILY conversation type: -2 for an online user, -3 for
 * strangers, the family group chat, or an ordinary chat. onViewCreated wires the pages, tabs,
 * headers and both tab objects, and starts the online-user handler that onDestroyView releases.
 * onResume sets visibleToUser, then refreshes the conversations, the liked count and the family
 * check. A long press on an ordinary chat opens a menu to pin, delete, delete all or mark all
 * read.
 */
package com.galleza.soulmatch.message

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import app.banner.FriendListAdapter
import app.family.http.FamilyApi
import com.cynorex.network.RetrofitManager
import com.galleza.soulmatch.FamilyGroupChatActivity
import app.user.level.OnlineNotifyHandler
import com.cynorex.message.entity.MessageEntity
import com.galleza.soulmatch.ImCenter
import com.galleza.soulmatch.base.BaseFragment
import com.galleza.soulmatch.bean.ConversationContactType
import com.galleza.soulmatch.bean.MessageBean
import com.galleza.soulmatch.bean.MessageType
import com.galleza.soulmatch.bean.UserOnlineBean
import com.galleza.soulmatch.custom.FriendListType
import com.galleza.soulmatch.model.FriendListViewModel
import com.galleza.soulmatch.util.toJson2
import com.galleza.soulmatch.viewmodel.HomeViewModel
import com.galleza.soulmatch.view.ErrorView
import com.galleza.soulmatch.view.SoulMatchListEmptyView
import com.ogaclejapan.smarttablayout.SmartTabLayout
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import app.im.convert.ConversationConverter
import app.im.convert.MessageConverter
import app.cache.attachToView
import app.click.ClickGuard
import com.galleza.common.ui.dialog.IkAlertDialog
import com.galleza.common.ui.dialog.IkBottomSheetDialog
import com.galleza.localmeet.R.string
import com.galleza.soulmatch.IMMessageListActivity
import com.galleza.soulmatch.R
import com.galleza.soulmatch.LikedListActivity
import com.galleza.soulmatch.model.RelationshipViewModel
import app.main.common.viewmodel.ViewModelHelper
import app.base.core.common.context.GlobalContext
import com.galleza.soulmatch.UserOnlineTipActivity
import com.galleza.soulmatch.UserWatchMeActivity
import com.galleza.soulmatch.action.clearAllUnReadMessages
import com.galleza.soulmatch.action.delAllConversations
import com.galleza.soulmatch.action.delConversation
import com.galleza.soulmatch.action.readConversationByUserId
import com.galleza.soulmatch.action.readFamilyConversation
import com.galleza.soulmatch.action.stickConversationOrNot
import com.galleza.soulmatch.bean.ConversationBean
import com.galleza.soulmatch.repository.user.UserModelWrapper
import com.galleza.soulmatch.util.loadAvatar
import com.galleza.soulmatch.util.trimSpecial
import com.cynorex.message.entity.ConversationEntity
import com.quavatro.cyvozo.fresco.widget.SafetySimpleDraweeView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 消息主页Tab Fragment
 */
class MessageFragment : BaseFragment() {

    /**
     * The title order matches the page order given to PagesAdapter in onViewCreated: the
     * conversations refresh layout first, then the friend list page.
     */
    companion object {
        /** The pager's pages: conversations, then mutual friends. */
        val tabTitles = arrayOf("消息", "好友")
    }

    /**
     * Scoped to the host activity, so other fragments of that activity share it;
     * ChatListViewHolder uses it to look up each row's user by userId.
     */
    private val homeViewModel by activityViewModels<HomeViewModel>()

    /**
     * Created with the fragment rather than the view, so the same instance is set on the recycler
     * each time MessageTab.init runs.
     */
    val chatListAdapter = ChatListAdapter()

    /** The row of the user who came online last, put after the official conversations. */
    var selectedConversation: ConversationEntity? = null

    /** Set each time the tab shows, so the next list update scrolls to the top once. */
    var visibleToUser = false

    /**
     * Looked up on every read; it is null before onCreateView and after the view is destroyed.
     */
    val recyclerView: RecyclerView? get() = view?.findViewById(R.id.messageRecyclerView)

    private val messageTab = MessageTab()

    /**
     * Passes the MUTUAL ordinal as a plain Int, which PFollowTab hands to its view-model factory
     * provider and adapter factory.
     */
    private val followTab = PFollowTab(FriendListType.MUTUAL.ordinal)

    /**
     * Both reads and writes go through an accessor built around messageTab, so this refers to the
     * conversations page's layout once MessageTab.init has run.
     */
    var refreshLayout: SmartRefreshLayout by MessageTabRefreshLayoutAccessor(messageTab)

    var followRefreshLayout: SmartRefreshLayout by RefreshLayoutAccessor(followTab)

    /**
     * Created in onViewCreated and released and cleared in onDestroyView, so each new view gets
     * its own handler.
     */
    private var onlineHandler: OnlineNotifyHandler? = null

    /** The observer of the IM store's conversations, which fills the list. */
    lateinit var conversationObserver: ConversationListObserver
        /**
         * Only MessageTab.init assigns it, so reading it before onViewCreated throws
         * UninitializedPropertyAccessException.
         */
        private set

    /**
     * The unchecked cast moves any type mismatch to the caller, where a wrong T fails with
     * ClassCastException.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : View> findViewCached(id: Int): T {
        // Creates the cache map the first time it is needed and stores it in viewCache, so later
        // calls reuse one map.
        val cache = (viewCache ?: HashMap<Int, View>().also { viewCache = it }) as HashMap<Int, View>
        // Each id is looked up in the view once; later calls return the cached View. requireView
        // throws if the fragment has no view.
        return cache.getOrPut(id) { requireView().findViewById(id) } as T
    }

    /**
     * attachToRoot is false because the fragment manager adds the returned view to the container
     * itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_message, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val pager = view.findViewById<ViewPager>(R.id.messageViewPager)
        // Both pages already exist in this layout; the adapter only attaches them to the pager, in
        // conversation-then-friends order.
        pager.adapter = PagesAdapter(listOf(view.findViewById(R.id.messageSmartRefreshLayout), view.findViewById(R.id.friendListPage)))
        view.findViewById<SmartTabLayout>(R.id.messageTabLayout).apply {
            // The tab views come from TabItemCreator, and the tabs must be bound to the pager
            // after its adapter is set, as done on the line above.
            setCustomTabView(TabItemCreator)
            setViewPager(pager)
            setOnTabClickListener(TabClickListener(view))
        }
        view.findViewById<View>(R.id.message_friend).setOnClickListener(TitleBarClickListener(this))
        view.findViewById<View>(R.id.notification_hints).setOnClickListener(NotificationHintsClickListener(this, view))
        view.findViewById<View>(R.id.notification_hints_hide).setOnClickListener(NotificationHintsCloseListener(view))
        // the "who liked me" row opens the liked list; its badge counts the likes not yet seen
        val likeHeader = view.findViewById<MessageListLikeHeaderView>(R.id.messageLikeHeader)
        likeHeader.setOnClickListener { LikedListActivity.Builder(it.context).start() }
        // The view model is scoped to the application, so the liked list is shared beyond this
        // fragment. A null response or missing data shows 0. Observing with viewLifecycleOwner
        // stops updates when the view is destroyed.
        ViewModelHelper.of(GlobalContext.getApplication()).get(RelationshipViewModel::class.java).likedList
            .observe(viewLifecycleOwner) { likeHeader.setLikeCount(it?.data?.unreadCount ?: 0) }
        // MessageTab.init assigns conversationObserver and attaches chatListAdapter, so it must
        // run before anything reads them.
        messageTab.init(view)
        followTab.init(view)
        // users who come online are shown as a row of the list while the tab lives
        onlineHandler = OnlineNotifyHandler(RegisterObserverCallback(this))
    }

    override fun onResume() {
        super.onResume()
        // Set on every resume, so each return to the tab lets the next list update scroll to the
        // top once.
        visibleToUser = true
        ImCenter.refreshConversations(OnResumeRefreshCallback)
        // the "who liked me" row counts the likes the server lists
        ViewModelHelper.of(GlobalContext.getApplication()).get(RelationshipViewModel::class.java).loadFirstLikedList()
        // my family is checked again; its group chat row follows
        RetrofitManager.requestAsync(FamilyApi::class.java, { it.checkSelfFamily() }, CheckSelfFamilyCallback, CheckSelfFamilyErrorHandler, showToast = false)
    }

    override fun onDestroyView() {
        // Released before super so the handler stops delivering online rows before the view goes
        // away.
        onlineHandler?.release()
        onlineHandler = null
        super.onDestroyView()
    }

    /** The conversation row of a user who came online: item type -2, its tip as last message. */
    fun createOnlineConversation(online: UserOnlineBean): ConversationEntity = ConversationEntity().apply {
        // -2 makes getItemViewType pick OnlineUserViewHolder for this row.
        itemType = -2
        onlineNick = online.nick
        lastMessage.target = MessageEntity().apply {
            // Sender and user are both the online uid. The body is a text message whose content is
            // the tip in its toJson2 form, which OnlineUserViewHolder later parses with
            // MessageConverter to show as the row's text.
            rawString = MessageBean(senderUserId = online.uid, userId = online.uid, type = MessageType.TEXT.value,
                    content = "{\"text_content\":{\"content\":${online.tip.toJson2()}}}", createTime = online.time.toInt(), hasRead = online.hasRead).toJson2()
        }
    }

    /** The number of system (official) conversations at the head of the list. */
    fun countOfficialConversationsOf(list: List<ConversationEntity>): Int =
            list.takeWhile { it.conversationType == ConversationContactType.SYSTEM.value }.size

    /** Both pages live in the fragment's layout; the pager only shows one at a time. */
    private class PagesAdapter(private val pages: List<View>) : PagerAdapter() {
        override fun getCount() = pages.size
        override fun isViewFromObject(view: View, obj: Any) = view === obj
        override fun instantiateItem(container: ViewGroup, position: Int): Any = pages[position].also {
            // A page is added only when it has no parent, so instantiating it again never adds it
            // twice.
            if (it.parent == null) container.addView(it)
        }
        /**
         * Pages are never removed, because the pager cannot recreate them from the layout.
         */
        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {}
    }

    /** The conversations page. */
    inner class MessageTab {
        lateinit var refreshLayout: SmartRefreshLayout

        fun init(view: View) {
            refreshLayout = view.findViewById(R.id.messageSmartRefreshLayout)
            // A pull refreshes the IM conversations, and the callback is handed this layout so it
            // can end the refresh.
            refreshLayout.setOnRefreshListener { ImCenter.refreshConversations(OnRefreshFinishCallback(it)) }
            view.findViewById<RecyclerView>(R.id.messageRecyclerView).adapter = chatListAdapter
            conversationObserver = ConversationListObserver(this@MessageFragment, view.findViewById(R.id.messageEmptyView))
            // The LiveData is observed with viewLifecycleOwner, so conversationObserver is
            // detached when the view is destroyed and attached again on the next init.
            ImCenter.observeConversations(InitConversationRefreshCallback(refreshLayout)).observe(viewLifecycleOwner, conversationObserver)
        }
    }

    /** The friends page of one FriendListType (by ordinal). */
    inner class PFollowTab(val type: Int) {
        val fragment: MessageFragment get() = this@MessageFragment
        lateinit var refreshLayout: SmartRefreshLayout
        val followAdapter: FriendListAdapter by lazy(FollowAdapterFactory(this))
        /**
         * Scoped to the fragment, not the view, so the loaded friend pages survive view
         * recreation; the factory provider receives this tab.
         */
        private val viewModel by fragment.viewModels<FriendListViewModel>(factoryProducer = FriendListViewModelFactoryProvider(this))

        fun init(view: View) {
            refreshLayout = view.findViewById(R.id.friendListSmartRefreshLayout)
            view.findViewById<RecyclerView>(R.id.friendListRecyclerView).adapter = followAdapter
            refreshLayout.setOnRefreshListener { viewModel.refresh() }
            refreshLayout.setOnLoadMoreListener { viewModel.loadMore() }
            // The observer is attached before the first refresh, so the initial result is not
            // missed.
            viewModel.result.observe(viewLifecycleOwner, FriendListObserver(this))
            viewModel.refresh()
        }

        fun showEmptyView() {
            // Uses the cached lookup; INVISIBLE in hideEmptyView keeps the view's layout space.
            findViewCached<SoulMatchListEmptyView>(R.id.friendListEmptyView).visibility = View.VISIBLE
        }

        fun hideEmptyView() {
            findViewCached<SoulMatchListEmptyView>(R.id.friendListEmptyView).visibility = View.INVISIBLE
        }

        /**
         * Ends both states, because the same result observer serves refresh and load-more.
         */
        fun onFinishCallback() {
            refreshLayout.finishRefresh()
            refreshLayout.finishLoadMore()
        }
    }

    /** The row of the user who came online (item type -2): tapping it opens the online list. */
    inner class OnlineUserViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val fragment: MessageFragment get() = this@MessageFragment
        /**
         * Kept so the click listener can reach the bound conversation.
         */
        var conversationOf: ConversationEntity? = null

        init {
            itemView.setOnClickListener(OnlineUserClickListener(this))
        }

        fun bindData(conversation: ConversationEntity) {
            conversationOf = conversation
            itemView.findViewById<TextView>(R.id.chatListName).text = conversation.onlineNick
            itemView.findViewById<TextView>(R.id.chatListContent).text =
                    conversation.lastMessage.target?.rawString?.let { MessageConverter.parseMessage(it)?.getDescriptor() } ?: ""
        }
    }

    /** The row that stands for all strangers (item type -3): tapping it opens their list. */
    inner class StrangerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            itemView.setOnClickListener(StrangerClickListener(itemView))
        }

        fun bindData(conversation: ConversationEntity) {
            // Only the name is set; the row shows whatever onlineNick the conversation carries.
            itemView.findViewById<TextView>(R.id.chatListName).text = conversation.onlineNick
        }
    }

    /** The row of my family's group chat (conversation type FAMILY): tapping it opens that chat. */
    inner class FamilyChatViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val fragment: MessageFragment get() = this@MessageFragment
        /** The family of the row, set when its conversation is bound. */
        var familyId = 0

        init {
            itemView.setOnClickListener { view ->
                if (ClickGuard.isFastClick(view)) return@setOnClickListener
                // The badge is hidden at once, before the read is applied.
                itemView.findViewById<TextView>(R.id.chatListUnread).visibility = View.INVISIBLE
                readFamilyConversation()
                FamilyGroupChatActivity.start(view.context, familyId)
            }
        }
    }

    /**
     * 会话列表适配器
     */
    inner class ChatListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * DiffUtil回调函数，提供必要的数据用于对比数据更新时，哪些是需要对比的。
         */
        val mDiffer = AsyncListDiffer(this, object : DiffUtil.ItemCallback<ConversationEntity>() {
            override fun areItemsTheSame(oldItem: ConversationEntity, newItem: ConversationEntity): Boolean {
                // A row keeps its identity while its conversationKey stays the same, even when it
                // moves within the list.
                return oldItem.conversationKey == newItem.conversationKey
            }

            override fun areContentsTheSame(oldItem: ConversationEntity, newItem: ConversationEntity): Boolean {
                // A row is redrawn only when the conversation's raw string or its last message's
                // raw string changes.
                return oldItem.rawString == newItem.rawString
                        && oldItem.lastMessage.target?.rawString == newItem.lastMessage.target?.rawString
            }
        })

        /**
         * Lazy, because getString needs an attached fragment; the labels resolve on the first
         * menu. onSelect matches the chosen label against them by equality.
         */
        private val stickText: String by lazy { getString(string.message_stick_top) }

        private val cancelStickText: String by lazy { getString(string.message_cancel_stick_top) }

        private val deleteText: String by lazy { getString(string.message_delete) }

        private val deleteAllText: String by lazy { getString(string.message_delete_all) }

        private val markAllReadText: String by lazy { getString(string.message_mark_all_read) }

        fun submitList(list: List<ConversationEntity>) {
            mDiffer.submitList(list)
        }

        override fun getItemViewType(position: Int): Int = mDiffer.currentList[position].let {
            // The FAMILY conversation type overrides itemType. Any other itemType, including the
            // -2 and -3 markers, is returned as is.
            if (it.conversationType == ConversationContactType.FAMILY.value) it.conversationType else it.itemType
        }

        override fun getItemCount(): Int {
            return mDiffer.currentList.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            when (viewType) {
                -2 -> return OnlineUserViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.layout_message_item, parent, false))
                -3 -> return StrangerViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.layout_message_item, parent, false))
                ConversationContactType.FAMILY.value -> return FamilyChatViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.layout_message_item, parent, false))
            }
            // The lambda rejects a null bean and any position outside 0 until itemCount. A
            // detached holder reports -1 as its position.
            return ChatListViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.layout_message_item,parent,false)) { bean, position ->
                if (bean != null && position >= 0 && position < itemCount) {
                    itemLongClick(bean, position)
                }
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // Dispatch follows the holder class that onCreateViewHolder chose from the view type.
            when (holder) {
                is OnlineUserViewHolder -> holder.bindData(mDiffer.currentList[position])
                is StrangerViewHolder -> holder.bindData(mDiffer.currentList[position])
                is FamilyChatViewHolder -> bindFamilyChatData(holder, mDiffer.currentList[position])
                is ChatListViewHolder -> holder.bindData(mDiffer.currentList[position])
            }
        }

        /**
         * 长按会话弹出操作菜单
         */
        private fun itemLongClick(bean: ConversationBean, position: Int) {
            // The first label toggles: "cancel stick" when bean.stick is 1, otherwise "stick".
            val items = arrayListOf<CharSequence>(
                    if (bean.stick == 1) cancelStickText else stickText,
                    deleteText,
                    deleteAllText,
                    markAllReadText
            )
            IkBottomSheetDialog.MenuBuilder(requireActivity())
                    .setItemLabels(items.map { it.toString() }, ItemMenuClickListener(items, bean, position))
                    .create().show()
        }

        private inner class ItemMenuClickListener(
                private val items:ArrayList<CharSequence>,
                private val bean: ConversationBean,
                private val position: Int): IkBottomSheetDialog.OnMenuItemClickListener {

            /**
             * Captured when the menu opens, from the row at the long-pressed position; it is null
             * if that position is no longer in the list.
             */
            private val key = mDiffer.currentList.getOrNull(position)?.conversationKey

            /**
             * This position is the menu index and shadows the constructor's row position.
             */
            override fun onSelect(dialog: DialogInterface, position: Int) {
                dialog.dismiss()
                when(items[position]) {
                    stickText -> {
                        stickConversationOrNot(bean, 1)
                    }
                    cancelStickText -> {
                        stickConversationOrNot(bean, 0)
                    }
                    deleteText -> {
                        // The local removal runs in delConversation's callback, after the IM layer
                        // has handled the delete.
                        delConversation(bean.userId){
                            val list = mDiffer.currentList.toMutableList()
                            // The row is found again by the conversation key it had at the long
                            // press, since the list may have been reordered since.
                            val index = list.indexOfFirst { key != null && it.conversationKey == key }
                            // With a null key, or a row that is already gone, the index is -1 and
                            // the list is left as is.
                            if (index >= 0){
                                list.removeAt(index)
                                submitList(list)
                            }
                        }
                    }
                    deleteAllText -> {
                        // The dialog cannot be dismissed outside its buttons. The positive button
                        // is labeled cancel and does nothing, while the negative button, labeled
                        // confirm, deletes.
                        IkAlertDialog.Builder(requireActivity()).apply {
                            setCancelable(false)
                            setTitle(deleteAllText)
                            setMessage(string.tips_when_delete_all_message)
                            setPositiveButton(resources.getString(string.cancel),null)
                            setNegativeButton(resources.getString(string.confirm)) { _, _ ->
                                delAllConversations()
                            }
                        }.show()
                    }
                    markAllReadText -> {
                        IkAlertDialog.Builder(requireActivity()).apply {
                            setCancelable(false)
                            setTitle(markAllReadText)
                            setMessage(string.tips_when_clear_all_unread_msg)
                            setPositiveButton(resources.getString(string.cancel),null)
                            setNegativeButton(resources.getString(string.confirm)) { _, _ ->
                                clearAllUnReadMessages()
                                // The family conversation is marked read separately, alongside
                                // clearAllUnReadMessages.
                                readFamilyConversation()
                            }
                        }.show()
                    }
                }
            }

        }

    }

    /**
     * 会话列表ViewHolder
     */
    inner class ChatListViewHolder(
            itemView: View,
            longClickAction: (ConversationBean?, Int) -> Unit): RecyclerView.ViewHolder(itemView) {
        init {
            itemView.setOnClickListener(ItemClickListener())
            itemView.setOnLongClickListener(ItemLongClickListener(longClickAction))
        }

        /**
         * Kept for the long-click menu; it is replaced on every bind.
         */
        var bean: ConversationBean? = null

        private var userId = 0

        // 当前会话展示的昵称
        private var userNick = ""

        private var avatarLiveData: LiveData<UserModelWrapper>? = null

        /**
         * The row is rebuilt from the conversation's raw string on each bind.
         */
        fun bindData(conversation: ConversationEntity) {
            val item = ConversationConverter.parseConversation(conversation.rawString)
            bean = item
            userId = item.userId
            itemView.findViewById<TextView>(R.id.chatListContent).text = item.lastMsg.getDescriptor()
            itemView.findViewById<TextView>(R.id.chatListUnread).apply {
                text = item.unreadCount.toString()
                // The unread count always goes into the text, but the badge shows only when the
                // count is above zero.
                visibility = if (item.unreadCount > 0) View.VISIBLE else View.INVISIBLE
            }
            // A recycled holder stops observing the previous user's avatar before observing the
            // new one, so the old user's updates cannot overwrite this row.
            avatarLiveData?.removeObserver(userAvatarObserver)
            avatarLiveData = homeViewModel.userAvatar(item.userId)
            // Bound to viewLifecycleOwner, so the observation also ends when the fragment's view
            // is destroyed.
            avatarLiveData?.observe(viewLifecycleOwner, userAvatarObserver)
        }

        /**
         * Declared after bindData but only used from it, so it is initialized before its first
         * use.
         */
        private val userAvatarObserver: Observer<UserModelWrapper> = Observer {
            // A null wrapper leaves the avatar and name unchanged.
            it?.let { wrapper ->
                val user = wrapper.user
                itemView.findViewById<SafetySimpleDraweeView>(R.id.chatListAvatar).loadAvatar(
                        user.portrait,
                        user.gender
                )
                // A blank nick after trimSpecial becomes "用户" plus the uid; for example, uid 42
                // gives "用户42".
                val nickName = user.nick.trimSpecial().let { nick ->
                    if (nick.isBlank()) "用户${user.uid}" else nick
                }
                itemView.findViewById<TextView>(R.id.chatListName).text = nickName
                userNick = nickName
            }
        }

        private inner class ItemClickListener: View.OnClickListener {
            override fun onClick(view: View) {
                if (ClickGuard.isFastClick(view)) return
                // Runs on the main thread and is tied to the clicked view through attachToView.
                GlobalScope.launch(Dispatchers.Main) {
                    itemView.findViewById<TextView>(R.id.chatListUnread).visibility = View.INVISIBLE
                    // The conversation is marked read before routing, whichever screen opens.
                    readConversationByUserId(userId)
                    // Ids 1002 and 1003 open their own screens; every other id opens the message
                    // list for that user.
                    when(userId){
                        1002 ->{
                            UserOnlineTipActivity.launch(view.context)
                            return@launch
                        }
                        1003 ->{
                            UserWatchMeActivity.Starter(view.context, true, true).launch()
                            return@launch
                        }
                        else ->{
                            IMMessageListActivity.MessageListLauncher(requireActivity(), userId).start()
                        }
                    }

                }.attachToView(view)
            }
        }

        private inner class ItemLongClickListener(
                private val action: (ConversationBean?, Int) -> Unit): View.OnLongClickListener {

            /**
             * Always returns true so the click listener does not also fire. adapterPosition is
             * read inside the coroutine, and a -1 value is rejected by the lambda from
             * onCreateViewHolder.
             */
            override fun onLongClick(view: View): Boolean {

                GlobalScope.launch(Dispatchers.Main) {
                    action(bean,adapterPosition)
                }.attachToView(view)
                return true
            }
        }

    }

}
