/*
 * Turns a tap in a member's bottom-sheet menu into one action on that member: index 0 sets role
 * code 2, index 1 sets role code 127, index 2 opens their profile and index 3 removes them.
 */
package com.galleza.soulmatch.view

import android.content.DialogInterface

import com.galleza.common.ui.dialog.IkBottomSheetDialog

class DeputyOrFullRoleMenuListener(
    private val holder: FamilyGroupChatMemberListDialog.NormalMemberViewHolder,
    private val wrapper: BindClickWrapper
) : IkBottomSheetDialog.OnMenuItemClickListener {
    override fun onSelect(dialog: DialogInterface, which: Int) {
        when (which) {
            0 ->
                wrapper.handler.owner.dialog.setFamilyMemberRole(
                    wrapper.handler.userId,
                    2
                )

            1 ->
                wrapper.handler.owner.dialog.setFamilyMemberRole(
                    wrapper.handler.userId,
                    127
                )

            2 ->
                wrapper.handler.owner.dialog.openUserInfo(
                    wrapper.handler.userId
                )

            // The holder's adapter position is read when the tap happens, so removal gets the
            // row's current place in the list.
            3 ->
                wrapper.handler.owner.dialog.delFamilyMember(
                    wrapper.handler.userId,
                    holder.adapterPosition
                )
        }
        dialog.dismiss()
    }
}
