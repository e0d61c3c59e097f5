/*
 * Handles a tap in a three-entry member menu: index 0 sets role code 127, index 1 opens the
 * member's profile and index 2 removes them.
 */
package com.galleza.soulmatch.view

import android.content.DialogInterface

import com.galleza.common.ui.dialog.IkBottomSheetDialog

class FullRoleMenuListener(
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
                wrapper.handler.owner.dialog.openUserInfo(
                    wrapper.handler.userId
                )

            // Removal passes the row's adapter position along with the userId, read when the tap
            // happens rather than when the listener was built.
            2 ->
                wrapper.handler.owner.dialog.delFamilyMember(
                    wrapper.handler.userId,
                    holder.adapterPosition
                )
        }
        dialog.dismiss()
    }
}
