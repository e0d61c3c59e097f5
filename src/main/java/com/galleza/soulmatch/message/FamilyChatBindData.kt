/*
 * Parses a conversation's raw JSON and its last message's raw JSON into two beans, then binds them
 * through bindFamilyChatDetails on the main thread. A parse failure leaves that bean null and is
 * logged only when ChannelUtil.useHostSwitch is set.
 */
package com.galleza.soulmatch.message

import app.channel.ChannelUtil
import com.galleza.soulmatch.bean.FamilyConversationBean
import com.galleza.soulmatch.bean.GroupChatBean
import com.galleza.soulmatch.util.getGson
import com.cynorex.message.entity.ConversationEntity
import app.log.Logger2
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal fun bindFamilyChatData(holder: MessageFragment.FamilyChatViewHolder, conversationEntity: ConversationEntity) {
    val familyConversationBean: FamilyConversationBean? = try {
        getGson().fromJson<FamilyConversationBean>(
            conversationEntity.rawString,
            FamilyConversationBean::class.java
        )
    } catch (e: Exception) {
        if (ChannelUtil.useHostSwitch) {
            Logger2.d(e.toString())
        }
        null
    }
    val groupChatBean: GroupChatBean? = try {
        // An absent target is parsed as an empty string, which Gson turns into null without
        // throwing.
        getGson().fromJson<GroupChatBean>(
            conversationEntity.lastMessage.target?.rawString ?: "",
            GroupChatBean::class.java
        )
    } catch (e: Exception) {
        if (ChannelUtil.useHostSwitch) {
            Logger2.d(e.toString())
        }
        null
    }
    // Nothing is bound once the fragment is detached or has no view; launching in its
    // lifecycleScope ties the pending bind to the fragment's lifecycle.
    if (holder.fragment.isDetached) return
    if (holder.fragment.view != null) {
        holder.fragment.lifecycleScope.launch(Dispatchers.Main) {
            bindFamilyChatDetails(holder, familyConversationBean, groupChatBean)
        }
    }

}
