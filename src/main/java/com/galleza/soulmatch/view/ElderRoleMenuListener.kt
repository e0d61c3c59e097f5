/*
 * Handles a tap in a three-entry member menu: index 0 sets role code 3, index 1 opens the member's
 * profile and index 2 removes the member at the row's current position.
 */
package com.galleza.soulmatch.view

import android.content.DialogInterface

import com.galleza.common.ui.dialog.IkBottomSheetDialog

class ElderRoleMenuListener(
    private val holder: FamilyGroupChatMemberListDialog.NormalMemberViewHolder,
    private val wrapper: BindClickWrapper
) : IkBottomSheetDialog.OnMenuItemClickListener {

    override fun onSelect(dialog: DialogInterface, which: Int) {
        when (which) {
            0 ->
                wrapper.handler.owner.dialog.setFamilyMemberRole(
                    wrapper.handler.userId,
                    3
                )

            1 ->
                wrapper.handler.owner.dialog.openUserInfo(
                    wrapper.handler.userId
                )

            2 ->
                wrapper.handler.owner.dialog.delFamilyMember(
                    wrapper.handler.userId,
                    holder.adapterPosition
                )
        }
        // Any index outside 0..2 matches no branch, but the sheet is still dismissed.
        dialog.dismiss()
    }
}
