package com.galleza.soulmatch

import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.galleza.soulmatch.bean.MessageBean
import com.galleza.soulmatch.bean.MessageStatus
import com.galleza.soulmatch.bean.MessageType
import com.galleza.soulmatch.repository.user.glue.UserModelRepositoryGlue
import app.json.JsonUtils
import app.log.Logger
import prefs.PreferenceHelper
import app.login.UserManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/*
 * Observes the message list LiveData.
 *
 * Expected input
 * * list: New list of message beans.
 *
 * Side effects
 * Recolours clicked links in conversation 1002, puts a profile card in front
 * of the messages of other conversations and hands the list to the adapter.
 *
 * Coroutines
 * Launches a lifecycle-scoped coroutine on Dispatchers.Main.
 */
class ObserveMessageObserver(
    private val activity: IMMessageListActivity
) : Observer<List<MessageBean>> {
    override fun onChanged(list: List<MessageBean>) {
        // Bottom-anchored stacking only turns on once the list holds more than 5 messages.
        activity.layoutManager.setStackFromEnd(list.size > 5)
        // The count is read before setMessages, so it and atBottom describe the old list that the
        // scroll code compares against.
        var itemCount = activity.adapter?.itemCount ?: 0
        val lastPosition = activity.layoutManager.findLastVisibleItemPosition()
        // An empty adapter never counts as being at the bottom.
        val atBottom = itemCount > 0 && lastPosition == itemCount - 1
        if (activity.otherUid == 1002) {
            // Ids of messages whose links were already clicked
            val data = PreferenceHelper.getInstance().getString("online_click_info", "")
            if (data.isNotEmpty()) {
                val ids = JsonUtils.fromJsonClass(data, Array<String>::class.java)
                if (ids != null) {
                    for (bean in list) {
                        // Stored ids are strings, so msgId is compared through toString().
                        if (ids.contains(bean.msgId.toString())) {
                            // Only this exact colour text with no spaces matches. The bean is
                            // changed in place, so the list is altered too.
                            bean.content = bean.content.replace("\"textColor\":\"#0046FF\"", "\"textColor\":\"#FF5555\"")
                        }
                    }
                }
            }
        }
        Logger.info("observeMessage", "list: $list")
        val newList = ArrayList<MessageBean>()
        // Conversations 1001..1003 get no profile card
        if (activity.otherUid !in 1001..1003) {
            val entity = UserModelRepositoryGlue.getInstance(activity.otherUid).getUser()
            if (entity != null) {
                val bean = MessageBean(
                    UserManager.ins().uid,
                    activity.otherUid,
                    activity.otherUid,
                    0L,
                    MessageType.USER_INFO.value,
                    1,
                    entity.description,
                    0,
                    0,
                    MessageStatus.LOCAL_SENDING.ordinal
                )
                // The card sorts just before the first message
                if (list.isNotEmpty()) {
                    // With a first message at 5000, the card gets 4999 for both times.
                    val time = list[0].createTime - 1
                    bean.createTime = time
                    bean.updateTime = time
                }
                newList.add(bean)
            }
        }
        // The card always goes at index 0. On an empty list it keeps the times set by the
        // constructor.
        newList.addAll(list)
        activity.adapter?.submitList(newList)
        // Scrolling uses the counts captured before the adapter update.
        activity.lifecycleScope.launch(Dispatchers.Main) {
            activity.scrollToLatest(newList, atBottom, itemCount)
        }
    }

}
