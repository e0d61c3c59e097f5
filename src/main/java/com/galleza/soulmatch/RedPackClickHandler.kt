/*
 * Opens the red package detail dialog for a tapped message and stores any red package content it
 * reports back into that message, then refreshes the chat.
 */
package com.galleza.soulmatch

import com.galleza.soulmatch.bean.GroupChatBean
import com.galleza.soulmatch.family.red_package.RedPackageOpenDialog
import com.galleza.soulmatch.util.toJson2

class RedPackClickHandler(private val activity: FamilyGroupChatActivity) : (GroupChatBean) -> Unit {
    override fun invoke(message: GroupChatBean) {
        RedPackageOpenDialog.showDetail(
            activity, activity.viewModel.liveId, message
        ) { redPackContent ->
            activity.viewModel.messageStrategy?.changeMessage(message.msgId) {
                // The stored content is parsed, updated with the new red package content, and
                // serialized back to JSON.
                it.content = it.parsedContent().also { content2 ->
                    content2.redPackContent = redPackContent
                }.toJson2()
                activity.viewModel.forceRefresh()
            }
        }
    }
}
