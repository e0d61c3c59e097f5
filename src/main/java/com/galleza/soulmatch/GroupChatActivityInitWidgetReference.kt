/*
 * Forwards each UserModel it is invoked with unchanged to the activity's atAction, so that method
 * can be passed as a function value.
 */
package com.galleza.soulmatch

import com.quavatro.cyvozo.common.plugin.model.UserModel

internal class GroupChatActivityInitWidgetReference(
    private val activity: GroupChatActivity
) : (UserModel) -> Unit {

    override fun invoke(user: UserModel) {
        activity.atAction(user)
    }
}
