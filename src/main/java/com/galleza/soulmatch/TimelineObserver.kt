/*
 * Applies each new timeline list to a user timeline fragment. It toggles the empty view, submits
 * the list to the fragment's adapter, and sends a visibility track 300 ms later when the adapter
 * held nothing before. It also scrolls to the top after half a second when both the item count and
 * the first post id change.
 */
package com.galleza.soulmatch

import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.galleza.localmeet.R
import com.galleza.soulmatch.repository.entity.UserTimelineEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class TimelineObserver(private val fragment: UserTimelineFragment) :
    Observer<List<UserTimelineEntity>?> {
    override fun onChanged(it: List<UserTimelineEntity>?) {
        // A null emission is ignored, so the view and the adapter keep their current state.
        if (it == null) return
        fragment.requireView().findViewById<View>(R.id.userInfoEmptyView).visibility =
            if (it.isEmpty()) View.VISIBLE else View.INVISIBLE

        // The count is read before submitList, so it still describes the previous list.
        val oldItemCount = fragment.timelineAdapter.itemCount
        // Every new list is applied; only a change of count may scroll back to the top.
        if (oldItemCount != it.size) {
            // For example, going from 10 items to 11 with a new post at the front scrolls up,
            // while going from 10 to 9 by removing a lower post keeps the same first id and does
            // not scroll.
            if (it.firstOrNull()?.postId != fragment.timelineAdapter.currentItems.firstOrNull()?.postId) {
                fragment.viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
                    delay(500)
                    fragment.requireView().findViewById<RecyclerView>(R.id.userInfoRecyclerView)
                        .scrollToPosition(0)
                }
            }
        }
        fragment.timelineAdapter.submitList(it)
        // A count of zero before this list means the items have just appeared, so the track is
        // sent once for the first fill.
        if (oldItemCount <= 0) {
            fragment.requireView().findViewById<RecyclerView>(R.id.userInfoRecyclerView).postDelayed(
                {
                   fragment.sendVisibleTrack()
                }, 300
            )

        }
    }

}
