/*
 * Builds a new FriendListAdapter for the tab's type on each invocation.
 */
package com.galleza.soulmatch.message

import app.banner.FriendListAdapter

internal class FollowAdapterFactory(private val tab: MessageFragment.PFollowTab) : Function0<FriendListAdapter> {
    override fun invoke(): FriendListAdapter {
        return FriendListAdapter(tab.type)
    }
}
