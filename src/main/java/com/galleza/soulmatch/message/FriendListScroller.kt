package com.galleza.soulmatch.message

import androidx.recyclerview.widget.RecyclerView
import com.galleza.soulmatch.R
import kotlinx.coroutines.delay

/**
 * Waits 150 ms, then scrolls the friend list to its first item, so a list the caller has just
 * submitted can settle first.
 */
internal suspend fun MessageFragment.scrollFriendListToTop() {
    delay(150L)
    findViewCached<RecyclerView>(R.id.friendListRecyclerView)?.scrollToPosition(0)
}
