/*
 * Acts as a function that returns a new FamilyGroupChatViewModelFactory on each call.
 */
package com.galleza.soulmatch

object FamilyGroupChatViewModelFactoryProvider: () -> FamilyGroupChatViewModelFactory {

    override fun invoke(): FamilyGroupChatViewModelFactory {
        return FamilyGroupChatViewModelFactory()
    }
}
