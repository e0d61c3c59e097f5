package com.galleza.soulmatch

import android.content.DialogInterface

/*
 * DismissListener
 * (android.content.DialogInterface): Callback to dismiss dialogs.
 * Side effects: Invokes dismiss() on DialogInterface.
 * Inputs / outputs:
 * - OnClickListener params: di: DialogInterface
 * - OnClickListener returns: void
 */
private object DismissListener : DialogInterface.OnClickListener {
    /**
     * The pressed button is ignored, so every button only closes the dialog.
     */
    override fun onClick(di: DialogInterface, which: Int) { di.dismiss() }
}
