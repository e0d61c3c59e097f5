/*
 * Toggles selection of the previewed image under the dialog's image limit, on a main-thread job
 * tied to the view: at the limit it shows an alert, otherwise it flips the holder's selection.
 */
package com.galleza.soulmatch

import android.view.View
import app.cache.attachToView
import app.click.ClickGuard
import app.log.Logger
import com.galleza.common.ui.dialog.IkAlertDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ImagePreviewSelectClickListener(private val holder: TimelineMediaPickDialog2.ImagePreviewHolder) : View.OnClickListener {
    override fun onClick(view: View) {
        if (ClickGuard.isFastClick(view)) return

        GlobalScope.launch(Dispatchers.Main) {
            Logger.info(buildLogMessage("select click.${holder.adapterPosition}, ${holder.selectTextView.isSelected}"))

            // Only selecting is blocked at the limit: with maxSelectCount 9 and 9 chosen, an
            // unselected item raises the alert while a selected one still toggles off.
            if (holder.dialog.picker.selectedImages.size >= holder.dialog.maxSelectCount && !holder.selectTextView.isSelected) {
                val builder = IkAlertDialog.Builder(holder.dialog.context)
                builder.setMessage("最多选择${holder.dialog.maxSelectCount}张照片")
                builder.setPositiveButton("确认", true, ImagePreviewHolderDismissListener)
                builder.create().show()
            } else {
                holder.setSelected(!holder.selectTextView.isSelected)
            }
        }.attachToView(view)

    }
}
