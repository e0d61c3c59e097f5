/*
 * A singleton function object that returns a new GroupChatViewModelFactory on each call.
 */
package com.galleza.soulmatch

object GroupChatViewModelFactoryProvider : () -> GroupChatViewModelFactory {
    override fun invoke() = GroupChatViewModelFactory()
}
