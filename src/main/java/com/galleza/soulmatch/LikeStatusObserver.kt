/*
 * Copies like status and like count from an observed timeline entity onto the holder's bean.
 */
package com.galleza.soulmatch

import com.galleza.soulmatch.repository.entity.UserTimelineEntity
import androidx.lifecycle.Observer

class LikeStatusObserver(private val holder: OwnUserPublishFragment.UserTimelineAdapter.FallsHolder) : Observer<UserTimelineEntity> {
    override fun onChanged(t: UserTimelineEntity?) {
        // Null entities are ignored, and the bean is written only when one of the two values
        // differs.
        if (t != null && (holder.bean.likeStatus != t.likeStatus || holder.bean.likeCount != t.likeNum)) {
            holder.bean.likeStatus = t.likeStatus
            holder.bean.likeCount = t.likeNum
        }
    }
}
