/*
 * Each invoke builds a new menu item with the fixed kick-member label in the constructor's text
 * colour.
 */
package com.galleza.soulmatch.view

import com.galleza.common.ui.dialog.IkBottomSheetDialog

class KickMemberItem(private val textColor: Int) : Function0<IkBottomSheetDialog.MenuItem> {
    override fun invoke(): IkBottomSheetDialog.MenuItem {
        return IkBottomSheetDialog.MenuItem(
            "踢出该成员",
            textColor
        )
    }
}
