/*
 * Handles a click on a timeline post by opening the post screen, sending a click track event
 * tagged by tab, and then keeping the holder's post in step with the timeline data for that post.
 * The holder keeps the LiveData it observes, so a repeat click on the same uid and post reuses it,
 * while a different post gets a new LiveData, which is handed to requestHelper under the
 * "timeline" key. Changes that the observer receives are written into the post object and
 * re-rendered in the holder.
 */
package com.galleza.soulmatch

import android.view.View
import com.galleza.localmeet.R
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import app.cache.attachToView
import app.user.live.UserLiveDataHelper
import app.click.ClickGuard
import com.galleza.soulmatch.repository.entity.UserTimelineEntity
import com.galleza.soulmatch.repository.user.glue.UserModelRepositoryGlue
import com.galleza.soulmatch.track.PostClickTrack
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class PostClickListener(
        private val holder: TimelineFragment.TimelineAdapter.FallsHolder
) : View.OnClickListener {
    override fun onClick(view: View) {
        if (ClickGuard.isFastClick(view)) return
        GlobalScope.launch(Dispatchers.Main) {
            // The pager is checked too, so one post opening is not repeated from another item
            if (ClickGuard.isFastClick(holder.adapter.fragment.view?.findViewById<ViewPager>(R.id.timelineViewPager))) return@launch

            TimelinePostActivity.PostLauncher(view.context, holder.bean).launch()

            // Tab index 0 tags the event "dynaRecommend" with entry 1; any other tab tags it
            // "dynaFollow" with entry 4.
            PostClickTrack(if (holder.adapter.fragment.tabIndex == 0) "dynaRecommend" else "dynaFollow").also { postClickTrack ->
                postClickTrack.bind(holder.bean)
                postClickTrack.setEntry(if (holder.adapter.fragment.tabIndex == 0) 1 else 4)
            }.send()

            var timelineLiveData: LiveData<UserTimelineEntity>? = holder.timelineLiveData
            val currentLiveData = timelineLiveData?.value
            // Both uid and postId must match the stored value; otherwise the LiveData belongs to
            // another post or user and is replaced below.
            if (timelineLiveData != null && currentLiveData != null && currentLiveData.uid == holder.uid && currentLiveData.postId == holder.bean.post.postId) {
                // Already observing this post's timeline
                return@launch
            }

            val post = holder.bean.post
            timelineLiveData = UserLiveDataHelper.getTimelineByPostId(
                    UserModelRepositoryGlue.getInstance(holder.uid),
                    holder.requestHelper,
                    post.postId,
                    Observer<UserTimelineEntity> { timeline ->
                        if (timeline == null) return@Observer
                        // Only changed values are copied and re-rendered, so an update with the
                        // same counts causes no redraw.
                        if (post.likeStatus != timeline.likeStatus || post.likeCount != timeline.likeNum) {
                            post.apply {
                                likeStatus = timeline.likeStatus
                                likeCount = timeline.likeNum
                            }
                            holder.renderLike(post)
                        }
                        if (post.commentCount != timeline.commentNum) {
                            post.commentCount = timeline.commentNum
                            holder.renderComment(post)
                        }
                    }
            )
            holder.requestHelper.replaceLiveData("timeline", timelineLiveData)
            holder.timelineLiveData = timelineLiveData
        }.attachToView(view)
    }
}
