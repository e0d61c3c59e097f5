/*
 * On confirm, clears the chat's messages through its message strategy, if there is one, then
 * dismisses the dialog.
 */
package com.galleza.soulmatch

import android.content.DialogInterface

class MoreActionClearConfirmListener(private val activity: IMMessageListActivity) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        activity.getMessageStrategy()?.cleanMessages()
        dialog.dismiss()
    }
}
