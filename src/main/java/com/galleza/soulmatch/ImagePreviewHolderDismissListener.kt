/*
 * Dialog button handler used by the preview select limit alert; it only dismisses the dialog.
 */
package com.galleza.soulmatch

import android.content.DialogInterface

object ImagePreviewHolderDismissListener : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface?, i: Int) {
        di?.dismiss()
    }

}
