/*
 * Shared dialog button listener that dismisses the dialog whichever button was pressed.
 */
package com.galleza.soulmatch.link

import android.content.DialogInterface

object DismissDialogListener : android.content.DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
