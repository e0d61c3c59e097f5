/*
 * Handles a tap in a four-entry member menu and applies each action to the handler's userId: index
 * 0 sets role code 127, index 1 sets role code 3, index 2 opens the profile and index 3 removes
 * the member.
 */
package com.galleza.soulmatch.view

import android.content.DialogInterface

import com.galleza.common.ui.dialog.IkBottomSheetDialog

class FullOrElderRoleMenuListener(
    private val holder: FamilyGroupChatMemberListDialog.NormalMemberViewHolder,
    private val wrapper: BindClickWrapper
) : IkBottomSheetDialog.OnMenuItemClickListener {
    override fun onSelect(dialog: DialogInterface, which: Int) {
        when (which) {
            0 ->
                wrapper.handler.owner.dialog.setFamilyMemberRole(
                    wrapper.handler.userId,
                    127
                )

            1 ->
                wrapper.handler.owner.dialog.setFamilyMemberRole(
                    wrapper.handler.userId,
                    3
                )

            2 ->
                wrapper.handler.owner.dialog.openUserInfo(
                    wrapper.handler.userId
                )

            3 ->
                wrapper.handler.owner.dialog.delFamilyMember(
                    wrapper.handler.userId,
                    holder.adapterPosition
                )
        }
        // Dismissal comes after the action, so the sheet closes only once the role change, profile
        // or removal call has returned.
        dialog.dismiss()
    }
}
