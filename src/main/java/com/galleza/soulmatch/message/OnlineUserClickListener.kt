/*
 * Handles taps on the online-user row. After the fast-click guard, a main-thread coroutine updates
 * the stored online list, rewrites the conversation's last message in the chat list with hasRead
 * set to 0, and opens UserOnlineTipActivity.
 */
package com.galleza.soulmatch.message

import android.view.View
import app.cache.attachToView
import app.channel.ChannelUtil
import com.galleza.soulmatch.UserOnlineTipActivity
import com.galleza.soulmatch.bean.MessageBean
import com.galleza.soulmatch.repository.utils.runOnIO
import com.galleza.soulmatch.util.getGson
import com.galleza.soulmatch.util.toJson2
import app.click.ClickGuard
import app.log.Logger2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

// Marks the online-user conversation as read, then opens the online tip page
internal class OnlineUserClickListener(private val holder: MessageFragment.OnlineUserViewHolder) : View.OnClickListener {
    override fun onClick(v: View) {
        if (ClickGuard.isFastClick(v)) return
        GlobalScope.launch(Dispatchers.Main) {
            // The preference update runs through runOnIO before the in-memory list is changed.
            runOnIO(OnlineUserListUpdate)
            val conversationEntity = holder.conversationOf
            val onlineUserContent = conversationEntity?.lastMessage?.target?.rawString ?: ""
            val bean: MessageBean? = try {
                getGson().fromJson<MessageBean>(onlineUserContent, MessageBean::class.java)
            } catch (e: Exception) {
                if (ChannelUtil.useHostSwitch) {
                    Logger2.d(e.toString())
                }
                null
            }
            // Missing or unparseable message content skips the in-memory update, but the tip page
            // still opens.
            if (bean != null) {
                bean.hasRead = 0
                val fragment = holder.fragment
                val index = fragment.chatListAdapter.mDiffer.currentList.indexOf(holder.conversationOf)
                // The conversation may have left the adapter's current list. An index of -1 leaves
                // the list untouched; otherwise the item is rebound through notifyItemChanged.
                if (index >= 0) {
                    val last = fragment.chatListAdapter.mDiffer.currentList[index].lastMessage.target
                    last?.rawString = bean.toJson2()
                    fragment.chatListAdapter.notifyItemChanged(index)
                }
            }
            UserOnlineTipActivity.launch(v.context)
        }.attachToView(v)
    }
}
