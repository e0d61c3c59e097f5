/*
 * Keeps a card's bean in step with observed timeline rows by copying like status and like count
 * from each non-null update.
 */
package com.galleza.soulmatch

import com.galleza.soulmatch.UserTimelineFragment.UserTimelineAdapter.FallsHolder
import com.galleza.soulmatch.repository.entity.UserTimelineEntity
import androidx.lifecycle.Observer as LiveDataObserver

class LikeStatusCollector(
    private val holder: FallsHolder
) : LiveDataObserver<UserTimelineEntity> {

    override fun onChanged(value: UserTimelineEntity?) {
        // Fields are written only when either one differs, so repeated emissions with equal values
        // leave the bean untouched.
        if (value != null
            && (holder.bean.likeStatus != value.likeStatus || holder.bean.likeCount != value.likeNum)
        ) {
            holder.bean.likeStatus = value.likeStatus
            holder.bean.likeCount = value.likeNum
        }
    }

}
