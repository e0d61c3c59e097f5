/*
 * Turns a tap in a member's bottom-sheet menu into one action on that member: set role code 2, set
 * role code 3, open their profile, or remove them. Each action uses the handler's userId, and the
 * menu's items must be listed in the same order as these indexes.
 */
package com.galleza.soulmatch.view

import android.content.DialogInterface

import com.galleza.common.ui.dialog.IkBottomSheetDialog

class DeputyOrElderRoleMenuListener(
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
        // This runs for every index, including ones no branch matches, so the sheet always closes.
        dialog.dismiss()
    }
}
