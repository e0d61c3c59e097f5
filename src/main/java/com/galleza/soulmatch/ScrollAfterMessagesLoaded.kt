/*
 * Waits 500 ms, refreshes the input panel, then scrolls the message list to its last item when a
 * scroll is due.
 */
package com.galleza.soulmatch

import androidx.recyclerview.widget.RecyclerView
import com.galleza.soulmatch.bean.MessageBean
import com.galleza.soulmatch.bean.MessageStatus
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.delay

suspend fun IMMessageListActivity.scrollAfterMessagesLoaded(
    tmpList: MutableList<MessageBean>,
    isEnd: Boolean,
    count: Ref.IntRef
) {
    delay(500)
    // Bails out if the activity is closing during the delay.
    if (isFinishing) return
    callSetInputPanel()
    val messageBean = tmpList.lastOrNull()
    if ((messageBean != null && messageBean.messageStatus == MessageStatus.LOCAL_SENDING.ordinal)
        || needScrollToBottom || isEnd
    ) {
        needScrollToBottom = false
        // 加载完之后，然后滚动到最底部
        count.element = adapter?.itemCount ?: 0
        val scrollState: Int = findViewById<RecyclerView>(R.id.messageListContent).scrollState
        // Needs an idle, non-empty list; e.g. 12 items scroll to index 11.
        if (count.element > 0 && scrollState == RecyclerView.SCROLL_STATE_IDLE) {
            findViewById<RecyclerView>(R.id.messageListContent).smoothScrollToPosition(count.element - 1)
        }
    }
}
