/*
 * Reacts to each new message list by submitting it to the chat adapter and, half a second later,
 * scrolling to the newest item if a scroll is wanted. The scroll is wanted when the user had the
 * last item in view before the update, or when either of two one-shot flags is set: the strategy's
 * hasSenderMessage or the activity's autoScroll. Both flags are cleared once they have been acted
 * on.
 */
package com.galleza.soulmatch

import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.galleza.soulmatch.bean.GroupChatBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class GroupChatMessagesObserver(
    private val activity: GroupChatActivity
) : Observer<List<GroupChatBean>> {

    override fun onChanged(list: List<GroupChatBean>) {
        // More than 10 items stack from the end, so 11 gives true and 10 gives false.
        activity.layoutManager.stackFromEnd = list.size > 10
        var oldItemCount = activity.adapter.itemCount
        val lastVisiblePosition = activity.layoutManager.findLastVisibleItemPosition()
        // This is captured before submitList changes the item count. For example, 20 old items
        // with last visible position 19 gives true, while position 18 or an empty adapter gives
        // false.
        val lastVisible = oldItemCount > 0 && lastVisiblePosition == oldItemCount - 1
        activity.adapter.submitList(list)
        activity.lifecycleScope.launch(Dispatchers.Main) {
            delay(500)
            if (activity.isFinishing) {
                return@launch
            }
            val hasSenderMessage = activity.chatViewModel.messageStrategy?.hasSenderMessage == true
            // Any one of the three conditions is enough to scroll. With none of them, the list
            // stays where the user left it.
            if (!hasSenderMessage && !activity.autoScroll && !lastVisible) {
                return@launch
            }
            activity.chatViewModel.messageStrategy?.hasSenderMessage = false
            activity.autoScroll = false
            // The count is taken again after the delay because the adapter may have applied the
            // new list by then. The scroll only happens while the RecyclerView is idle, so it
            // never interrupts a drag or fling.
            oldItemCount = activity.adapter.itemCount
            val scrollState = activity.findViewById<RecyclerView>(R.id.groupChatContent).scrollState
            if (oldItemCount > 0 && scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                activity.findViewById<RecyclerView>(R.id.groupChatContent).smoothScrollToPosition(oldItemCount - 1)
            }
        }
    }
}
