/*
 * Toggles the post's like state on click. It reads likeStatus from the activity's bean, then calls
 * unlikePost or likePost through requestWithLifecycle. On success it updates the bean's count and
 * status, refreshes the count text and icon, sends a page tracking event and sets the activity's
 * dirty flag. The bean returned by bridgeGetBean is the shared state: it is read before the
 * request and changed only in the success callback. On failure a toast is shown and the bean and
 * views stay as they were.
 */
package com.galleza.soulmatch

import com.cynorex.network.suspendApi
import app.network.intercept.ApiResult
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.galleza.soulmatch.http.ApiPostBean
import com.galleza.soulmatch.track.PostLikeClickTrack
import com.galleza.soulmatch.track.PostPageLikeClickTrack
import com.galleza.soulmatch.util.requestWithLifecycle
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.http.api.PostApi
import app.cache.attachToView
import app.global.ToastUtil
import app.click.ClickGuard

class BindPostLikeToggleClick(private val activity: TimelinePostActivity) :
    View.OnClickListener {
    override fun onClick(view: View) {
        // Ignore repeated clicks that arrive too quickly
        if (ClickGuard.isFastClick(view)) return
        GlobalScope.launch(Dispatchers.Main) {
            // Only a status of exactly 1 counts as liked; 0 or any other value takes the like
            // branch.
            val isPostLiked =
                activity.bridgeGetBean().likeStatus == 1
            if (isPostLiked) {
                activity.requestWithLifecycle(
                    PostApi::class.java,
                    {
                        // postId and uid are read from the bean at the moment the request is
                        // built.
                        suspendApi<ApiResult<*>> { c -> unlikePost(
                            ApiPostBean(
                                activity.bridgeGetBean().postId,
                                activity.bridgeGetBean().uid
                            ), c
                        ) }
                    },
                    {
                        activity.apply {
                            // Count and status change only after the server accepts the unlike.
                            // For example, a count of 5 becomes 4 and the icon switches to the
                            // unselected image.
                            bridgeGetBean().likeCount--
                            bridgeGetBean().likeStatus = 0
                            (findCachedViewById(R.id.like_count) as TextView).text =
                                bridgeGetBean().likeCount.toString()
                            (findCachedViewById(R.id.like_icon) as ImageView).setImageResource(com.galleza.localmeet.R.mipmap.icon_timeline_like_unselected)
                            // The event is built and sent only on success, bound to the post from
                            // bridgeGetPost.
                            PostPageLikeClickTrack().also { postPageLikeClickTrack ->
                                postPageLikeClickTrack.bind(activity.bridgeGetPost())
                                // Result 2 marks an unlike; the like branch sends 1 on the same
                                // tracker.
                                postPageLikeClickTrack.result = 2
                                postPageLikeClickTrack.send()
                            }
                            activity.dirty = true
                        }
                    },
                    {
                        // Only a toast is shown on failure, so the bean and views keep their liked
                        // state.
                        ToastUtil.show("取消点赞失败")
                    }
                )
            } else {
                activity.requestWithLifecycle(
                    PostApi::class.java,
                    {
                        suspendApi<ApiResult<*>> { c -> likePost(
                            ApiPostBean(
                                activity.bridgeGetBean().postId,
                                activity.bridgeGetBean().uid
                            ), c
                        ) }
                    },
                    {
                        activity.apply {
                            // This mirrors the unlike branch: a count of 5 becomes 6, the status
                            // becomes 1 and the icon switches to the selected image.
                            bridgeGetBean().likeCount++
                            bridgeGetBean().likeStatus = 1
                            (findCachedViewById(R.id.like_count) as TextView).text =
                                bridgeGetBean().likeCount.toString()
                            (findCachedViewById(R.id.like_icon) as ImageView).setImageResource(com.galleza.localmeet.R.mipmap.icon_timeline_like_selected)
                            PostPageLikeClickTrack().also { postPageLikeClickTrack ->
                                postPageLikeClickTrack.bind(activity.bridgeGetPost())
                                postPageLikeClickTrack.result = 1
                                postPageLikeClickTrack.send()
                            }
                            activity.dirty = true
                        }
                    },
                    {
                        ToastUtil.show("点赞失败")
                    }
                )
            }
            // Nothing here waits on the success callback, so this event is sent on every like
            // attempt, whether or not the request succeeds, and never on an unlike.
            if (!isPostLiked) {
                PostLikeClickTrack("dynaDetails").also { postLikeClickTrack ->
                    postLikeClickTrack.bind(activity.bridgeGetPost())
                    postLikeClickTrack.send()
                }
            }
        }.attachToView(view)
    }
}
