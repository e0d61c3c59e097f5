/*
 * Reacts to each new group chat message list. It notes whether the user was viewing the last row,
 * then submits the list. Half a second later it scrolls to the newest row if this user sent the
 * message, autoScroll is set, or the view was already at the end.
 */
package com.galleza.soulmatch

import com.galleza.soulmatch.bean.GroupChatBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView

class FamilyGroupChatMessagesObserver(
    private val activity: FamilyGroupChatActivity,
) : Observer<List<GroupChatBean>> {
    override fun onChanged(list: List<GroupChatBean>) {
        // Lists longer than 10 items are laid out from the bottom, so 11 messages set stackFromEnd
        // true and 10 leave it false.
        activity.layoutManager.stackFromEnd = list.count() > 10
        var count = activity.adapter.itemCount
        val lastPosition: Int = activity.layoutManager.findLastVisibleItemPosition()
        // This is read before submitList, so it describes the rows shown before the update, and an
        // empty adapter never counts as at the end.
        val isEnd = count > 0 && lastPosition == count - 1
        activity.adapter.submitList(list)
        activity.lifecycleScope.launch(Dispatchers.Main) {
            delay(500L)
            if (activity.isFinishing) return@launch
            if (activity.viewModel.messageStrategy?.sentBySelf == true || activity.autoScroll || isEnd) {
                activity.viewModel.messageStrategy?.sentBySelf = false
                activity.autoScroll = false
                count = activity.adapter.itemCount
                val state = activity.findViewById<RecyclerView>(R.id.groupChatContent).scrollState
                // The scroll is skipped while the user is dragging or a fling is running.
                if (count > 0 && state == RecyclerView.SCROLL_STATE_IDLE) {
                    activity.findViewById<RecyclerView>(R.id.groupChatContent)
                        .smoothScrollToPosition(count - 1)
                }
            }
        }
    }
}
