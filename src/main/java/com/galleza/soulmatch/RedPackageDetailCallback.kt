/*
 * Writes fetched red packet details into the matching chat message: it parses the content, sets
 * the details, serializes them back to JSON and forces a view model refresh. A null
 * messageStrategy skips all of it.
 */
package com.galleza.soulmatch

import com.galleza.soulmatch.bean.GroupChatBean
import com.galleza.soulmatch.bean.GroupChatRedPackContent
import com.galleza.soulmatch.util.toJson2

class RedPackageDetailCallback(
    private val activity: FamilyGroupChatActivity,
    private val message: GroupChatBean
) : (GroupChatRedPackContent)-> Unit {
    override fun invoke(redPackContent: GroupChatRedPackContent) {
        activity.viewModel.messageStrategy?.changeMessage(message.msgId) {
            val content = it.parsedContent()
            content.redPackContent = redPackContent
            it.content = content.toJson2()
            activity.viewModel.forceRefresh()
        }
    }
}
