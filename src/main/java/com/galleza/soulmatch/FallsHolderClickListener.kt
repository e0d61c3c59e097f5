/*
 * On a click, makes sure the holder observes the timeline LiveData of its own post. After
 * ClickGuard filters the clicked view, a main-thread coroutine applies ClickGuard again to the
 * fragment's user info list. It goes on only when the view model holds user info whose toModel
 * result is not null. It then resubscribes only if the holder's bound timeline is missing, empty
 * or tied to another uid or postId.
 */
package com.galleza.soulmatch

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.galleza.localmeet.R
import app.cache.attachToView
import com.galleza.soulmatch.repository.utils.toModel
import app.click.ClickGuard
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class FallsHolderClickListener(private val holder: OwnUserPublishFragment.UserTimelineAdapter.FallsHolder) : View.OnClickListener {
    override fun onClick(v: View) {
        if (ClickGuard.isFastClick(v)) return
        val fragment: OwnUserPublishFragment = holder.adapter.fragment
        GlobalScope.launch(Dispatchers.Main) {
            // This is null when the fragment has no view, and that null is passed to ClickGuard
            // unchanged.
            val recyclerView = fragment.view?.findViewById<RecyclerView>(R.id.userInfoRecyclerView)
            if (!ClickGuard.isFastClick(recyclerView)) {
                val user = fragment.viewModel.userInfo.value
                if (user != null && user.toModel() != null) {
                    var timeline = holder.boundLiveData
                    val timelineValue = timeline?.value
                    // Only subscribe again when the bound timeline no longer belongs to this post
                    if (timeline == null || timelineValue == null || timelineValue.uid != holder.userId || timelineValue.postId != holder.bean.postId) {
                        // LikeStatusObserver keeps the holder's like fields in step with this
                        // timeline.
                        timeline = fragment.viewModel.timeline(holder.bindingHelper, holder.bean.postId, LikeStatusObserver(holder))
                        holder.bindingHelper.replaceLiveData("timeline", timeline)
                        // Storing the LiveData on the holder lets the next click compare against
                        // it and skip resubscribing for the same post.
                        holder.boundLiveData = timeline
                    }
                }
            }
        }.attachToView(v)
    }
}
