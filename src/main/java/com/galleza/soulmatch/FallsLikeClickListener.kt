/*
 * Toggles the like on a timeline post when it is tapped, and ignores fast repeat taps through
 * ClickGuard. It sends an unlike or like request through PostApi in the fragment's request scope.
 * On success it flips the like count and status, refreshes the holder and saves the post to the
 * user's timeline repository. A failure with code 1100 is handled as a like. New likes also send a
 * click track tagged by the fragment's tab.
 */
package com.galleza.soulmatch

import com.cynorex.network.suspendApi
import app.network.intercept.ApiResult
import android.view.View
import app.click.ClickGuard
import app.http.api.PostApi
import app.cache.attachToView
import com.galleza.soulmatch.bean.TimelinePost
import com.galleza.soulmatch.bean.TimelinePostBean
import com.galleza.soulmatch.http.ApiPostBean
import com.galleza.soulmatch.repository.user.glue.UserModelRepositoryGlue
import com.galleza.soulmatch.track.PostLikeClickTrack
import com.galleza.soulmatch.util.reqSupervisorScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class FallsLikeClickListener(private val holder: TimelineFragment.TimelineAdapter.FallsHolder,
                             private val bean: TimelinePostBean,
                             private val post: TimelinePost) : View.OnClickListener {

  override fun onClick(v: View) {
    if (!ClickGuard.isFastClick(v)) {
      GlobalScope.launch(Dispatchers.Main) {
        // Read once before the request, so success and fail both act on the state at tap time; a
        // likeStatus of 1 means already liked.
        val isLike = bean.likeStatus == 1
        holder.adapter.fragment.reqSupervisorScope(
            serviceClazz = PostApi::class.java,
            reqAction = {
              val apiBean = ApiPostBean(bean.postId, bean.uid)
              if (isLike) {
                suspendApi<ApiResult<*>> { c -> unlikePost(apiBean, c) }
              } else {
                suspendApi<ApiResult<*>> { c -> likePost(apiBean, c) }
              }
            },
            success = {
              if (isLike) {
                // For example, a liked post with 10 likes becomes 9 likes with status 0, and an
                // unliked post with 10 likes becomes 11 with status 1.
                bean.likeCount = bean.likeCount - 1
              } else {
                bean.likeCount = bean.likeCount + 1
              }
              bean.likeStatus = if (!isLike) 1 else 0
              if (!isLike) {
                // Only a new like plays the animation; PlayerAnimationListener re-renders the like
                // state when it stops.
                holder.renderLike(bean, true)
                holder.player.startAnimation(0)
              } else {
                holder.renderLike(bean)
              }
              UserModelRepositoryGlue.getInstance(holder.uid).addTimeline(bean.toEntity())
            },
            fail = {
              // code 1100: the post is treated as liked
              if (code == 1100) {
                bean.likeCount = bean.likeCount + 1
                bean.likeStatus = 1
                holder.renderLike(bean, true)
                holder.player.startAnimation(0)
                UserModelRepositoryGlue.getInstance(holder.uid).addTimeline(bean.toEntity())
              }
            }
        )
        // Unlikes are not tracked; tab index 0 is tagged as recommend and every other tab as
        // follow.
        if (!isLike) {
          val track = PostLikeClickTrack(if (holder.adapter.fragment.tabIndex == 0) {
            "dynaRecommend"
          } else {
            "dynaFollow"
          })
          track.bind(post)
          track.send()
        }
      }.attachToView(v)
    }
  }
}
