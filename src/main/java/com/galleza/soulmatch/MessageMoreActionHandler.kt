/*
 * Maps the integer item picked in the more-actions dialog to an action on the chat activity. Item
 * 1 calls inviteVerify, item 2 opens the other user's profile, and item 3 shows a confirmation
 * dialog whose confirm button clears the chat history through MoreActionClearConfirmListener.
 */
package com.galleza.soulmatch

import com.galleza.common.ui.dialog.IkAlertDialog
import com.galleza.localmeet.R
import com.galleza.soulmatch.repository.entity.UserModelEntity
import com.galleza.soulmatch.util.ellipsizeWith
import app.context.AppContext

class MessageMoreActionHandler(private val other: UserModelEntity, private val activity: IMMessageListActivity) : (Int) -> Unit {
    override fun invoke(item: Int) {
        // Any other item value does nothing.
        when (item) {
            1 -> activity.inviteVerify()
            2 -> activity.otherUid.let {
                UserInfoActivity.Builder(activity, it).start()
            }
            3 -> with(IkAlertDialog.Builder(activity)) {
                setMessage("是否要清空与${other.nick.ellipsizeWith(8)}的聊天记录")
                setNegativeButton(AppContext.getString(R.string.cancel), null)
                setPositiveButton(AppContext.getString(R.string.confirm),
                        MoreActionClearConfirmListener(activity))
                show()
            }
        }
    }
}
