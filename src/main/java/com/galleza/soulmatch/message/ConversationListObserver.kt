/*
 * Turns each emitted conversation list into the list shown by the fragment's chat adapter. It
 * toggles the empty view, may pick the first cached online user as a pinned conversation, and
 * inserts it after the official rows. It adds a placeholder stranger row when the user's gender is
 * 0, then submits the list. Half a second later it scrolls to the top if the fragment was flagged
 * visible or the item count changed, and the list is idle. It reads and writes shared fragment
 * state (selectedConversation, visibleToUser) across emissions.
 */
package com.galleza.soulmatch.message

import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.galleza.soulmatch.bean.UserOnlineBean
import com.galleza.soulmatch.buildLogMessage
import com.galleza.soulmatch.repository.user.glue.UserModelRepositoryGlue
import com.galleza.soulmatch.view.SoulMatchListEmptyView
import com.cynorex.message.entity.ConversationEntity
import app.json.JsonUtils
import app.log.Logger2
import prefs.PreferenceHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ConversationListObserver(
    private val fragment: MessageFragment,
    private val emptyView: SoulMatchListEmptyView
) : Observer<List<ConversationEntity>> {
    override fun onChanged(conversationList: List<ConversationEntity>?) {
        // A null emission is ignored entirely, with no empty-view change, no submit and no scroll.
        conversationList?.run {
            // Visibility follows the incoming list, before the pinned or stranger rows are
            // inserted.
            emptyView.visibility = if (isEmpty()) {
                View.VISIBLE
            } else {
                View.INVISIBLE
            }

            Logger2.d(buildLogMessage("wrapper conversation size: $size, entity:${fragment.selectedConversation}"))
            // Item count before this submit, compared after the delay to tell whether the list
            // grew or shrank.
            val preSize: Int = fragment.chatListAdapter.itemCount
            // Copied so rows can be inserted without touching the observed list.
            val conversationList: MutableList<ConversationEntity> = this.toMutableList()
            // A pinned conversation is chosen only while none is set; later emissions reuse the
            // same object.
            if (fragment.selectedConversation == null) {
                var onlineUsers: Array<UserOnlineBean>? = null
                val onlineStr: String = PreferenceHelper.getInstance().getString(
                    "online_user_list", ""
                )
                onlineUsers = JsonUtils.fromJsonClass(onlineStr, Array<UserOnlineBean>::class.java)
                // If parsing yields null or an empty array, selectedConversation stays null and
                // nothing is pinned.
                onlineUsers?.apply {
                    if (isNotEmpty()) {
                        fragment.selectedConversation = onlineUsers[0].run {
                            fragment.createOnlineConversation(
                                this
                            )
                        }
                    }
                }
            }

            val beforeOfficial = fragment.selectedConversation
            // The pinned entry is inserted only when there is at least one real conversation,
            // because it borrows the first one's key.
            if (beforeOfficial != null && conversationList.size > 0) {
                beforeOfficial.conversationKey =
                    conversationList[0].conversationKey
                // The same pinned object is mutated and re-inserted on every emission, at the
                // index countOfficialConversationsOf returns for this list.
                conversationList.add(fragment.countOfficialConversationsOf(conversationList), beforeOfficial)
            }

            UserModelRepositoryGlue.getInstance().getUser()?.apply {
                if (gender == 0) {
                    // For example, with 3 or more rows (pinned entry included) the stranger row
                    // becomes the third item; with 0 to 2 rows it goes to the top.
                    val virtualStrangerPosition = if (conversationList.size >= 3) 2 else 0

                    conversationList.add(
                        virtualStrangerPosition,
                        ConversationEntity().apply {
                            // Only itemType and onlineNick are set on this synthetic row.
                            itemType = -3
                            onlineNick = "陌生人"
                        })
                }
            }

            fragment.chatListAdapter.submitList(conversationList)
            // Runs in the fragment's lifecycleScope, so it is cancelled if the fragment is
            // destroyed during the delay.
            fragment.lifecycleScope.launch(Dispatchers.Main) {
                // Scroll back to the top once the list update has settled
                delay(500)
                // These checks keep the RecyclerView from being touched after the fragment's view
                // is gone.
                if (fragment.view != null) {
                    if (fragment.isDetached) {
                        return@launch
                    }
                    val newSize: Int = fragment.chatListAdapter.itemCount
                    if (fragment.visibleToUser || preSize != newSize) {
                        // Clearing the flag means a later emission with an unchanged size will not
                        // scroll again.
                        fragment.visibleToUser = false
                        val rv: RecyclerView? = fragment.recyclerView
                        val scrollState: Int? = rv?.getScrollState()
                        Logger2.i(
                            buildLogMessage("MessageFragment scroll after refresh: $newSize, $scrollState")
                        )
                        // Scroll state 0 is RecyclerView.SCROLL_STATE_IDLE, so a list the user is
                        // dragging or flinging is not moved.
                        if (scrollState != null && newSize > 0 && scrollState == 0) {
                            fragment.recyclerView?.smoothScrollToPosition(0)
                        }
                    }
                }
            }

        }
    }
}
