package com.galleza.soulmatch.message

import android.view.View
import android.widget.TextView
import com.galleza.localmeet.R
import com.galleza.soulmatch.bean.FamilyConversationBean
import com.galleza.soulmatch.bean.GroupChatBean
import com.quavatro.cyvozo.fresco.widget.SafetySimpleDraweeView

/**
 * Shows my family's group chat on its row: the family's cover and name with its unread count, and
 * the last message with its sender. A payload that did not parse leaves its part of the row as it
 * was.
 */
internal fun bindFamilyChatDetails(holder: MessageFragment.FamilyChatViewHolder, family: FamilyConversationBean?, lastMessage: GroupChatBean?) {
    val itemView = holder.itemView
    family?.let {
        holder.familyId = it.familyId
        itemView.findViewById<SafetySimpleDraweeView>(R.id.chatListAvatar).setImageURI(it.familyInfo.portrait)
        itemView.findViewById<TextView>(R.id.chatListName).text = it.familyInfo.name
        itemView.findViewById<TextView>(R.id.chatListUnread).apply {
            text = it.unreadCount.toString()
            visibility = if (it.unreadCount > 0) View.VISIBLE else View.INVISIBLE
        }
    }
    lastMessage?.let { itemView.findViewById<TextView>(R.id.chatListContent).text = it.descriptor }
}
