/*
 * Supplies a new FriendListViewModelFactory for the tab each time it is invoked.
 */
package com.galleza.soulmatch.message

internal class FriendListViewModelFactoryProvider(
    private val tab: MessageFragment.PFollowTab
) : Function0<FriendListViewModelFactory> {
    override fun invoke(): FriendListViewModelFactory {
        return FriendListViewModelFactory(tab)
    }
}
