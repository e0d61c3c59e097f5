package com.galleza.soulmatch

import androidx.recyclerview.widget.DiffUtil

class UserInfoDiffCallback : DiffUtil.ItemCallback<UserInfoEditFragment.UserInfoItem>() {
    // unchanged unless the new item is marked as changed
    override fun areContentsTheSame(old: UserInfoEditFragment.UserInfoItem, new: UserInfoEditFragment.UserInfoItem): Boolean {
        // The old item is never compared; only the new item's changed flag decides.
        return !new.changed
    }

    // items are matched by their title
    override fun areItemsTheSame(old: UserInfoEditFragment.UserInfoItem, new: UserInfoEditFragment.UserInfoItem): Boolean {
        return old.title == new.title
    }
}
