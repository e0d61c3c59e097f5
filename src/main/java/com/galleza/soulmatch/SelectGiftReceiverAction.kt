/*
 * Opens SelectGiftReceiverDialog with activity.count(), starting from the users already selected
 * in the gift wall's top view. When the dialog reports its chosen users, they are written back to
 * the gift wall view through setUsers.
 */
package com.galleza.soulmatch

import com.galleza.soulmatch.view.GiftWallTopView
import com.galleza.soulmatch.view.GroupChatGiftWallView
import com.galleza.soulmatch.view.SelectGiftReceiverDialog

internal class SelectGiftReceiverAction(
    private val activity: GroupChatActivity
) : () -> Unit {

    override fun invoke() {
        val dialog = SelectGiftReceiverDialog(
            activity, activity.count()
        ) { users ->
            activity.findViewById<GroupChatGiftWallView>(R.id.chatListGiftWallView)
                .setUsers(users)
        }
        // The current selection is read from the GiftWallTopView nested inside the gift wall, so
        // the dialog opens showing it.
        dialog.showWithUsers(
            activity.findViewById<GroupChatGiftWallView>(R.id.chatListGiftWallView)
                .findViewById<GiftWallTopView>(R.id.giftWallTopView)
                .selectUsers
        )
    }
}
