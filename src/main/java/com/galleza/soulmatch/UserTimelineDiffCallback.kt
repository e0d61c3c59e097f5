/*
 * Tells DiffUtil how to compare timeline entries: a matching postId means the same post, and full
 * equality decides whether its row must be redrawn.
 */
package com.galleza.soulmatch

import androidx.recyclerview.widget.DiffUtil
import com.galleza.soulmatch.repository.entity.UserTimelineEntity

class UserTimelineDiffCallback : DiffUtil.ItemCallback<UserTimelineEntity>() {
    override fun areContentsTheSame(
            oldItem: UserTimelineEntity,
            newItem: UserTimelineEntity): Boolean {
        return oldItem == newItem
    }

    override fun areItemsTheSame(
            oldItem: UserTimelineEntity,
            newItem: UserTimelineEntity): Boolean {
        return oldItem.postId == newItem.postId
    }
}
