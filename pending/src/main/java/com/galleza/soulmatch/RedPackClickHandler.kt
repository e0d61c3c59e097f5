package com.galleza.soulmatch

import com.galleza.soulmatch.bean.GroupChatBean
import com.galleza.soulmatch.family.red_package.RedPackageOpenDialog
import com.galleza.soulmatch.util.toJson2

class RedPackClickHandler(private val activity: FamilyGroupChatActivity) : (GroupChatBean) -> Unit {
    override fun invoke(message: GroupChatBean) {
        RedPackageOpenDialog.launcher.showDetail(
            activity, activity.mViewModel.liveId, message
        ) { redPackContent ->
            activity.mViewModel.messageStrategy?.changeMessage(message.msgId) {
                // The red-packet state is set on content_2 and serialized back into content. The
                // list is then force-refreshed so the message redraws.
                it.content = it.content_2.also { content2 ->
                    content2.redPackContent = redPackContent
                }.toJson2()
                activity.mViewModel.forceRefresh()
            }
        }
    }
}
