/*
 * Handles a tap on a message avatar by first closing the activity's panels and then showing a
 * bottom-sheet menu of actions aimed at that message's sender. Each menu position maps to one
 * branch: position 0 points the gift wall at the sender, 1 calls atAction with the sender, 2 opens
 * a message list for the sender id, and 3 opens the sender's user info. The sheet is dismissed
 * after any selection.
 */
package com.galleza.soulmatch

import android.content.DialogInterface
import androidx.lifecycle.lifecycleScope
import com.galleza.common.ui.dialog.IkBottomSheetDialog
import com.galleza.soulmatch.bean.GroupChatBean
import com.galleza.soulmatch.view.GroupChatGiftWallView
import app.log.Logger2
import app.context.AppContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class GroupChatAvatarClickAction(
    private val activity: GroupChatActivity
) : (GroupChatBean) -> Unit {

    override fun invoke(message: GroupChatBean) {
        Logger2.info(buildLogMessage("GroupChatAdapter.onAvatarClick(): msgId: ${message.msgId}"))
        activity.callClosePanels()
        activity.lifecycleScope.launch(Dispatchers.Main) {
            // The sheet is shown 100 ms after callClosePanels rather than at once. Because the
            // coroutine belongs to lifecycleScope, it is cancelled if the activity is destroyed
            // during the wait.
            delay(100L)
            val color = AppContext.get().getColor(com.galleza.localmeet.R.color.soul_match_fort_color_333)
            val builder = IkBottomSheetDialog.MenuBuilder(activity)
            // The order of these items defines the `which` index handled below, so reordering the
            // list without changing the when branches would send taps to the wrong action.
            builder.setItems(listOf(
                    IkBottomSheetDialog.MenuItem("给TA送礼", color),
                    IkBottomSheetDialog.MenuItem("@TA", color),
                    IkBottomSheetDialog.MenuItem("私信", color),
                    IkBottomSheetDialog.MenuItem("查看资料", color)
                ), object : IkBottomSheetDialog.OnMenuItemClickListener {
                    override fun onSelect(dialog: DialogInterface?, which: Int) {
                        when (which) {
                            0 -> {
                                // Two gift wall targets are updated: the giftWall field, which is
                                // skipped when null, gets the sender id, and the view found by
                                // chatListGiftWallView gets the full sendUser.
                                activity.giftWall?.updateReceiversView(message.senderId())
                                activity.findViewById<GroupChatGiftWallView>(R.id.chatListGiftWallView)
                                    .setUser(message.sendUser)
                            }
                            1 -> {
                                Logger2.action(buildLogMessage("GroupChatActivity: @ click msgId: ${message.msgId}"))
                                activity.atAction(message.sendUser)
                            }
                            2 -> {
                                Logger2.action(buildLogMessage("GroupChatActivity: messageList click msgId: ${message.msgId}"))
                                IMMessageListActivity.MessageListLauncher(activity, message.senderId()).start()
                            }
                            3 -> {
                                Logger2.action(buildLogMessage("GroupChatActivity: userInfo click msgId: ${message.msgId}"))
                                UserInfoActivity.Builder(activity, message.senderId()).start()
                            }
                            else -> {}
                        }
                        // This runs after every index, including unmatched ones, so any selection
                        // closes the sheet. A null dialog is skipped.
                        dialog?.dismiss()
                    }
                })
            builder.setNegativeButton("返回", color, null)
            builder.create().show()
        }
    }
}
