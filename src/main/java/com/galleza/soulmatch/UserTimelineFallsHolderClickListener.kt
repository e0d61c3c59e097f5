/*
 * On a tap on a timeline item, asks the fragment's view model for that post's timeline and keeps
 * the returned LiveData in the holder, so that a later tap for the same user and post does
 * nothing. The work runs on the main thread. It stops early on a fast click or while the user info
 * has no model.
 */
package com.galleza.soulmatch

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.cache.attachToView
import com.galleza.soulmatch.UserTimelineFragment.UserTimelineAdapter.FallsHolder
import com.galleza.soulmatch.repository.entity.UserTimelineEntity
import com.galleza.soulmatch.repository.utils.toModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.click.ClickGuard
import com.galleza.localmeet.R

class UserTimelineFallsHolderClickListener(
    private val holder: FallsHolder
) : View.OnClickListener {

    override fun onClick(v: View) {
        if (ClickGuard.isFastClick(v)) return
        GlobalScope.launch(Dispatchers.Main) {
            val rvInfo = holder.adapter.fragment.view
                ?.findViewById<RecyclerView>(R.id.userInfoRecyclerView)
            if (ClickGuard.isFastClick(rvInfo)) return@launch
            // No timeline is requested until the user info converts to a model.
            if (holder.adapter.fragment.viewModel.userInfo.value?.toModel() == null) return@launch
            val liveData = holder.pendingLiveData
            val value = liveData?.value
            // Already observing the timeline of this very post
            if (liveData != null
                && value is UserTimelineEntity
                && value.uid == holder.currentUserId
                && value.postId == holder.bean.postId
            ) {
                return@launch
            }
            val followLiveData =
                holder.adapter.fragment.viewModel
                    .timeline(
                        holder.lifecycleBinder,
                        holder.bean.postId,
                        LikeStatusCollector(holder)
                    )
            // The LiveData is stored under the "timeline" key and then kept as pending, so the
            // next tap checks against this one.
            holder.lifecycleBinder.replaceLiveData("timeline", followLiveData)
            holder.pendingLiveData = followLiveData
        }.attachToView(v)
    }

}
