/*
 * Each invoke builds a new menu item with the fixed set-deputy-leader label in the constructor's
 * text colour.
 */
package com.galleza.soulmatch.view

import com.galleza.common.ui.dialog.IkBottomSheetDialog

class SetDeputyLeaderItem(private val textColor: Int) : Function0<IkBottomSheetDialog.MenuItem> {
    override fun invoke(): IkBottomSheetDialog.MenuItem {
        return IkBottomSheetDialog.MenuItem(
            "设为副族长",
            textColor
        )
    }
}
