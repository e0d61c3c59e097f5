/*
 * Each invoke builds a new menu item with the fixed set-elder label in the constructor's text
 * colour.
 */
package com.galleza.soulmatch.view

import com.galleza.common.ui.dialog.IkBottomSheetDialog

class SetElderItem(private val textColor: Int) : Function0<IkBottomSheetDialog.MenuItem> {
    override fun invoke(): IkBottomSheetDialog.MenuItem {
        return IkBottomSheetDialog.MenuItem(
            "设为长老",
            textColor
        )
    }
}
