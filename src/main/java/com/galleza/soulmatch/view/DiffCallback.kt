/*
 * Decides how a RecyclerView's DiffUtil compares UserInfoView.InfoData rows. areItemsTheSame pairs
 * old and new rows by the value each returns from notifyDataChanged(). DiffUtil then calls
 * areContentsTheSame only for rows it has paired. That method compares the payload that belongs to
 * each subtype, so a row redraws only when its own data changed.
 */
package com.galleza.soulmatch.view

import androidx.recyclerview.widget.DiffUtil
import app.im.convert.UserPhotoComparer
import app.model.schema.FeedItem

internal class DiffCallback : DiffUtil.ItemCallback<UserInfoView.InfoData>() {
    override fun areContentsTheSame(
        oldItem: UserInfoView.InfoData,
        newItem: UserInfoView.InfoData
    ): Boolean {
        // Checking the runtime classes first is what makes each branch's cast of newItem succeed;
        // without it, a new row of another subtype would throw ClassCastException.
        val sameClass = oldItem::class.java == newItem::class.java
        if (sameClass.not()) return false

        return when (oldItem) {
            is UserInfoView.InfoData.AlbumInfoData -> {
                newItem as UserInfoView.InfoData.AlbumInfoData
                UserPhotoComparer.isSamePhotoList(oldItem.photos, newItem.photos)
            }
            is UserInfoView.InfoData.AuthInfoData -> {
                newItem as UserInfoView.InfoData.AuthInfoData
                oldItem.state == newItem.state
            }
            is UserInfoView.InfoData.CavalierInfoData -> {
                newItem as UserInfoView.InfoData.CavalierInfoData
                FeedItem.Companion.containsSameElements(oldItem.cavaliers, newItem.cavaliers)
            }
            is UserInfoView.InfoData.CompleteInfoData -> true
            is UserInfoView.InfoData.FamilyInfoData -> {
                newItem as UserInfoView.InfoData.FamilyInfoData
                oldItem.family == newItem.family
            }
            is UserInfoView.InfoData.FlowInfoData -> {
                newItem as UserInfoView.InfoData.FlowInfoData
                FeedItem.Companion.containsSameElements(oldItem.items, newItem.items)
            }
            is UserInfoView.InfoData.GiftInfoData -> {
                newItem as UserInfoView.InfoData.GiftInfoData
                FeedItem.Companion.containsSameElements(oldItem.gifts, newItem.gifts)
            }
            is UserInfoView.InfoData.IdInfoData -> {
                newItem as UserInfoView.InfoData.IdInfoData
                // Both fields count, so a change to copied alone redraws the row even when the id
                // is unchanged.
                oldItem.id == newItem.id && oldItem.copied == newItem.copied
            }
            is UserInfoView.InfoData.SpaceInfoData -> true
            is UserInfoView.InfoData.TextInfoData -> {
                newItem as UserInfoView.InfoData.TextInfoData
                oldItem.text == newItem.text
            }
            is UserInfoView.InfoData.TimelineInfoData -> {
                newItem as UserInfoView.InfoData.TimelineInfoData
                oldItem.timeline == newItem.timeline
            }
            is UserInfoView.InfoData.VoiceCardInfoData -> {
                newItem as UserInfoView.InfoData.VoiceCardInfoData
                FeedItem.Companion.containsSameElements(oldItem.cards, newItem.cards)
            }
            is UserInfoView.InfoData.UserLevelData -> {
                newItem as UserInfoView.InfoData.UserLevelData
                oldItem.levelEntity == newItem.levelEntity
            }
        }
    }

    override fun areItemsTheSame(
        oldItem: UserInfoView.InfoData,
        newItem: UserInfoView.InfoData
    ): Boolean {
        // Item identity rests on equal notifyDataChanged() results, so two rows that return equal
        // values are treated as the same item, and DiffUtil may report a move instead of a remove
        // and an insert.
        return oldItem.notifyDataChanged() == newItem.notifyDataChanged()
    }
}
