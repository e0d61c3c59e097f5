package com.galleza.soulmatch.message

import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.cache.attachToView
import app.click.ClickGuard
import com.galleza.common.ui.dialog.IkAlertDialog
import com.galleza.common.ui.dialog.IkBottomSheetDialog
import com.galleza.localmeet.R.string
import com.galleza.soulmatch.IMMessageListActivity
import com.galleza.soulmatch.R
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
class MessageFragment : Fragment() {

    private val homeViewModel by activityViewModels<HomeViewModel>()

    private val chatListAdapter = ChatListAdapter()

    /**
     * 会话列表适配器
     */
    inner class ChatListAdapter : RecyclerView.Adapter<ChatListViewHolder>() {

        /**
         * DiffUtil回调函数，提供必要的数据用于对比数据更新时，哪些是需要对比的。
         */
        val mDiffer = AsyncListDiffer(this, object : DiffUtil.ItemCallback<ConversationEntity>() {
            override fun areItemsTheSame(oldItem: ConversationEntity, newItem: ConversationEntity): Boolean {
                // Identity is the conversation key, so a conversation whose content changed is
                // rebound in place rather than removed and re-added.
                return oldItem.conversationKey == newItem.conversationKey
            }

            override fun areContentsTheSame(oldItem: ConversationEntity, newItem: ConversationEntity): Boolean {
                // Rows count as unchanged only when both the entity's raw string and its last
                // message's raw string match; a null last message on both sides counts as equal.
                return oldItem.rawString == newItem.rawString
                        && oldItem.lastMessage.target?.rawString == newItem.lastMessage.target?.rawString
            }
        })

        // Labels are resolved lazily because the adapter is built when the fragment is
        // constructed, and getString needs the fragment attached to a context.
        private val stickText: String by lazy { getString(string.message_stick_top) }

        private val cancelStickText: String by lazy { getString(string.message_cancel_stick_top) }

        private val deleteText: String by lazy { getString(string.message_delete) }

        private val deleteAllText: String by lazy { getString(string.message_delete_all) }

        private val markAllReadText: String by lazy { getString(string.message_mark_all_read) }

        fun submitList(list: List<ConversationEntity>) {
            mDiffer.submitList(list)
        }

        override fun getItemCount(): Int {
            return mDiffer.currentList.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChatListViewHolder {
            return ChatListViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.layout_message_item,parent,false)) { bean, position ->
                if (bean != null && position >= 0 && position < itemCount) {
                    itemLongClick(bean, position)
                }
            }
        }

        override fun onBindViewHolder(holder: ChatListViewHolder, position: Int) {
            holder.bindData(mDiffer.currentList[position])
        }

        /**
         * 长按会话弹出操作菜单
         */
        private fun itemLongClick(bean: ConversationBean, position: Int) {
            // The first entry toggles between stick and unstick according to the conversation's
            // current state.
            val items = arrayListOf<CharSequence>(
                    if (bean.state == ConversationEntity.KEY_STICK) cancelStickText else stickText,
                    deleteText,
                    deleteAllText,
                    markAllReadText
            )
            IkBottomSheetDialog.Builder(requireActivity())
                    .setItems(items, ItemMenuClickListener(items, bean, position))
                    .show()
        }

        private inner class ItemMenuClickListener(
                private val items:ArrayList<CharSequence>,
                private val bean: ConversationBean,
                private val position: Int): IkBottomSheetDialog.OnMenuItemClickListener {

            override fun onSelect(di: DialogInterface, i: Int) {
                di.dismiss()
                // Branches match by string equality, so every menu label must differ; if two
                // labels were equal, the earlier branch would always win.
                when(items[i]) {
                    stickText -> {
                        // 1 sticks the conversation to the top and 0 unsticks it.
                        stickConversationOrNot(bean, 1)
                    }
                    cancelStickText -> {
                        stickConversationOrNot(bean, 0)
                    }
                    deleteText -> {
                        delConversation(bean.userId){
                            val list = mDiffer.currentList.toMutableList()
                            // position is the adapter position captured at long-press time and is
                            // not re-checked against the item's key; this test only keeps removeAt
                            // inside the current list.
                            if (position in 0 until list.size){
                                list.removeAt(position)
                                submitList(list)
                            }
                        }
                    }
                    deleteAllText -> {
                        IkAlertDialog.Builder(requireActivity()).apply {
                            setCancelable(false)
                            setTitle(deleteAllText)
                            setMessage(string.tips_when_delete_all_message)
                            // The dialog cannot be dismissed by back or outside touch, so the user
                            // must pick a button; the "cancel" button has no listener and only
                            // closes it.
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
                                // Marking all as read also clears the family conversation, which
                                // the first call alone does not cover.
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

        var bean: ConversationBean? = null

        private var userId = 0

        // 当前会话展示的昵称
        private var userNick = ""

        fun bindData(conversation: ConversationEntity) {
            val item = ConversationBean(conversation)
            bean = item
            userId = item.userId
            // The observer is bound to the view lifecycle, so it stops delivering once the
            // fragment's view is destroyed.
            homeViewModel.userAvatar(item.userId).observe(viewLifecycleOwner, userAvatarObserver)
        }

        private val userAvatarObserver: Observer<UserModelWrapper> = Observer {
            it?.let { wrapper ->
                val user = wrapper.user
                itemView.findViewById<SafetySimpleDraweeView>(R.id.chatListAvatar).loadAvatar(
                        imageFilePath = user.portrait,
                        gender = user.gender,
                        shouldPlaceholderByGender = true
                )
                // A nick that is blank after trimSpecial falls back to the uid, e.g. uid 123 shows
                // "用户123".
                val nickName = user.nick.trimSpecial().let { nick ->
                    if (nick.isBlank()) "用户${user.uid}" else nick
                }
                itemView.findViewById<TextView>(R.id.chatListName).text = nickName
                userNick = nickName
            }
        }

        private inner class ItemClickListener: View.OnClickListener {
            override fun onClick(view: View) {
                // Repeated taps in quick succession are dropped so the target screen is not opened
                // twice.
                if (ClickGuard.isFastClick(view)) return
                GlobalScope.launch(Dispatchers.Main) {
                    // The unread badge is hidden at once, before the read call runs.
                    itemView.findViewById<TextView>(R.id.chatListUnread).visibility = View.INVISIBLE
                    readConversationByUserId(userId)
                    // User ids 1002 and 1003 open their own screens instead of the chat screen.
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

            override fun onLongClick(view: View): Boolean {

                GlobalScope.launch(Dispatchers.Main) {
                    // adapterPosition is read when the coroutine runs, not when the press
                    // happened.
                    action(bean,adapterPosition)
                }.attachToView(view)
                // Returning true consumes the long press, so no click fires after it.
                return true
            }
        }

    }

}
