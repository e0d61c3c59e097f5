/*
 * Acts on the bottom sheet menu opened for another member's avatar, choosing the action by item
 * index with the message sender as target, then dismisses the sheet. Index 0 points the gift wall
 * at the sender, 1 mentions them, 2 opens their message list, 3 toggles their forbid state and 4
 * opens their profile.
 */
package com.galleza.soulmatch

import android.content.DialogInterface
import app.family.http.FamilyApi
import app.network.intercept.ApiResult
import com.cynorex.network.suspendApi
import com.galleza.common.ui.dialog.IkBottomSheetDialog
import com.galleza.soulmatch.bean.GroupChatBean
import com.galleza.soulmatch.family.http.ApiChatGroupForbiddenParams
import com.galleza.soulmatch.util.requestWithLifecycle
import com.galleza.soulmatch.view.GroupChatGiftWallView
import app.log.Logger2

class OtherAvatarMenuListener(
    private val activity: FamilyGroupChatActivity,
    private val bean: GroupChatBean,
    private val forbidden: Boolean,
) : IkBottomSheetDialog.OnMenuItemClickListener {
    override fun onSelect(dialog: DialogInterface, which: Int) {
        when (which) {
            0 -> {
                // When giftWall is null, only the gift wall view's user is set.
                activity.giftWall?.updateReceiversView(bean.senderId())
                activity.findViewById<GroupChatGiftWallView>(R.id.chatListGiftWallView)
                    .setUser(bean.sendUser)
            }

            1 -> {
                Logger2.log(buildLogMessage("FamilyGroupChatActivity: @ click msgId: ${bean.msgId}"))
                activity.atUser(bean.sendUser)
            }

            2 -> {
                Logger2.log(buildLogMessage("FamilyGroupChatActivity: messageList click msgId: ${bean.msgId}"))
                IMMessageListActivity.MessageListLauncher(activity, bean.senderId()).start()
            }

            3 -> {
                // An already forbidden member is released at once with flag 0; forbidding goes
                // through the activity's confirmation dialog instead.
                if (forbidden) {
                    activity.requestWithLifecycle(
                        FamilyApi::class.java,
                        { suspendApi<ApiResult<*>> { c -> forbidMembers(ApiChatGroupForbiddenParams(activity.viewModel.familyId, bean.senderId(), 0), c) } },
                        fail = UnforbidFailureHandler
                    )
                } else {
                    activity.showConfirmForbiddenMemberDialog(bean)
                }
            }

            4 -> {
                Logger2.log(buildLogMessage("FamilyGroupChatActivity: userInfo click msgId: ${bean.msgId}"))
                val builder = UserInfoActivity.Builder(activity, bean.senderId())
                builder.start()
            }
        }
        // Dismiss errors are swallowed; an index outside 0 to 4 just closes the sheet.
        try {
            dialog.dismiss()
        } catch (e: Exception) {
        }
    }
}
