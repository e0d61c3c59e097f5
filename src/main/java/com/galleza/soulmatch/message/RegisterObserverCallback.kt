/*
 * Records a user reported online and shows them in the message list. On a background coroutine it
 * rewrites the saved "online_user_list" preference under a class-wide lock, dropping aged entries
 * and putting the new user first. It then builds a conversation for that user, and on the main
 * thread either patches the adapter row whose itemType is -2 or inserts that conversation.
 */
package com.galleza.soulmatch.message

import app.cache.OnlineUserParser
import app.json.JsonUtils
import prefs.PreferenceHelper
import com.galleza.soulmatch.bean.UserOnlineBean
import com.galleza.soulmatch.repository.utils.runOnMain
import com.galleza.soulmatch.util.getLogTag
import com.cynorex.message.entity.ConversationEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class RegisterObserverCallback(
    private val fragment: MessageFragment
) : (UserOnlineBean) -> Unit {
    override fun invoke(online: UserOnlineBean) {
        GlobalScope.launch(Dispatchers.Default) {
            with(PreferenceHelper.getInstance()) {
                // Locking on the class object makes the read-modify-write of the preference one
                // step across every instance, so two arrivals cannot overwrite each other's list.
                synchronized(RegisterObserverCallback::class.java) {
                val saved = getString("online_user_list", "")
                // Current time in seconds
                val now = System.currentTimeMillis().div(1000)
                val list: MutableList<UserOnlineBean> = if (saved.isNullOrEmpty()) {
                    mutableListOf()
                } else {
                    OnlineUserParser.INSTANCE.parseUsers(saved)
                        .filter {
                            // Keeps entries whose age against now is under 7200000: with now at
                            // 10000000, an entry at 5000000 stays and one at 2000000 is dropped.
                            now.minus(it.time) < 7200000
                        }
                        .toMutableList()
                }
                // The new user is stored, at the front, only when its own time passes the same age
                // test.
                if (now.minus(online.time) < 7200000) {
                    list.add(0, online)
                }
                putString("online_user_list", JsonUtils.toJson(list))
                commitEdits()
                }
                fragment.selectedConversation = fragment.createOnlineConversation(online)
                runOnMain {
                    // An empty list skips both branches, which also keeps currentList[0] below
                    // from failing.
                    if (fragment.chatListAdapter.mDiffer.currentList.size > 0) {
                        val lastSent =
                            fragment.chatListAdapter.mDiffer.currentList.firstOrNull {
                                it.itemType == -2
                            }.also {
                                val logTag = this@launch.getLogTag()
                                "registerObserver: $it"
                            }
                        if (lastSent != null) {
                            val index: Int =
                                fragment.chatListAdapter.mDiffer.currentList.indexOf(lastSent)
                            lastSent.onlineNick = fragment.selectedConversation!!.onlineNick
                            lastSent.lastMessage.target =
                                fragment.selectedConversation!!.lastMessage.target
                            fragment.chatListAdapter.notifyItemChanged(index)
                        } else {
                            // The differ's list is read-only, so a copy is edited. The new entry
                            // takes the first item's conversationKey and goes at the index
                            // returned by countOfficialConversationsOf, so a count of 2 puts it
                            // third.
                            val currentList: MutableList<ConversationEntity> =
                                fragment.chatListAdapter.mDiffer.currentList.toMutableList()
                            fragment.selectedConversation!!.conversationKey = currentList[0].conversationKey
                            val count: Int =
                                fragment.countOfficialConversationsOf(currentList)
                            currentList.add(count, fragment.selectedConversation!!)
                            fragment.chatListAdapter.submitList(currentList)
                        }
                    }
                }
            }
        }
    }
}
