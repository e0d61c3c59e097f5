/*
 * Opens a dialog to pick gift receivers within the current family and writes the chosen users back
 * into the chat's gift wall view.
 */
package com.galleza.soulmatch

import com.galleza.soulmatch.view.GiftWallTopView
import com.galleza.soulmatch.view.GroupChatGiftWallView
import com.galleza.soulmatch.view.SelectGiftReceiverDialog

class InitGiftReceiverAction(private val activity: FamilyGroupChatActivity) : () -> Unit {
    override fun invoke() {
        SelectGiftReceiverDialog(activity, activity.viewModel.familyId, 1) {
            activity.findViewById<GroupChatGiftWallView>(R.id.chatListGiftWallView).setUsers(it)
        }.apply {
            // The dialog is shown with the users currently held in the gift wall top view's
            // selectUsers.
            showWithUsers(
                this@InitGiftReceiverAction.activity.findViewById<GroupChatGiftWallView>(R.id.chatListGiftWallView)
                    .findViewById<GiftWallTopView>(R.id.giftWallTopView).selectUsers
            )
        }
    }
}
