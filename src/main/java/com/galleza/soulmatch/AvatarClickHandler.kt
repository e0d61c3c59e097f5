/*
 * Handles a tap on a sender's avatar. It logs the message id, hides the keyboard, and then fetches
 * the family permissions of both the current user and the sender. Once the fetch returns, it shows
 * the avatar action menu, passing a flag and the sender's ban state only when the current user
 * outranks the sender.
 */
package com.galleza.soulmatch

import app.log.Logger2
import app.network.intercept.ApiResult
import com.cynorex.network.suspendApi
import com.galleza.soulmatch.family.http.ChatGroupMemberPermissionBean
import app.family.http.FamilyApi
import com.galleza.soulmatch.bean.GroupChatBean
import com.galleza.soulmatch.family.http.ApiChatGroupMemberPermissionParams
import com.galleza.soulmatch.util.requestWithLifecycle

class AvatarClickHandler(private val activity: FamilyGroupChatActivity) : (GroupChatBean) -> Unit {
    override fun invoke(message: GroupChatBean) {
        Logger2.log(buildLogMessage("GroupChatAdapter.onAvatarClick(): msgId: " + message.msgId))
        activity.hideKeyboard()
        activity.requestWithLifecycle(FamilyApi::class.java, {
            suspendApi<ApiResult<ChatGroupMemberPermissionBean>> { c -> fetchMemberPermission(ApiChatGroupMemberPermissionParams(activity.viewModel.familyId, message.senderId()), c) }
        }, {
            // A missing role falls back to 127, so with no data myRole fails the 1 to 3 check and
            // the plain menu is shown.
            val myRole = data?.userFamilyPermission?.role ?: 127
            val otherRole = data?.memberFamilyPermission?.role ?: 127
            val isForbidden = data?.memberFamilyPermission?.isForbidden ?: 0
            val isBan = isForbidden == 1
            // A lower role number outranks a higher one. For example, myRole 2 against otherRole 3
            // takes the first branch, while 2 against 2 shows the plain menu.
            if (1 <= myRole && myRole <= 3) {
                if (myRole < otherRole) {
                    activity.showOtherAvatarClickAction(message, true, isBan)
                } else {
                    activity.showOtherAvatarClickAction(message)
                }
            } else {
                activity.showOtherAvatarClickAction(message)
            }
        }, {
            // Both remaining callbacks fall back to the plain menu, the last one only when its
            // argument is null.
            activity.showOtherAvatarClickAction(message)
        }, {
            if (it == null) {
                activity.showOtherAvatarClickAction(message)
            }
        })
    }
}
