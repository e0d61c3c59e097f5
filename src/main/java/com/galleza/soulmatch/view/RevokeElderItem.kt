/*
 * Each invoke builds a new menu item with the fixed revoke-elder label in the constructor's text
 * colour.
 */
package com.galleza.soulmatch.view

import com.galleza.common.ui.dialog.IkBottomSheetDialog

class RevokeElderItem(private val textColor: Int) : Function0<IkBottomSheetDialog.MenuItem> {
    override fun invoke(): IkBottomSheetDialog.MenuItem {
        return IkBottomSheetDialog.MenuItem(
            "撤销长老",
            textColor
        )
    }
}
