/*
 * Toggles selection of an image in the picker grid, on a main-thread job tied to the view. The
 * picker's selected image count is checked against maxSelectCount before the holder's selection
 * flips.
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

class ImageSelectClickListener(private val holder: TimelineMediaPickDialog2.ImageHolder) : View.OnClickListener {
    override fun onClick(view: View) {
        if (ClickGuard.isFastClick(view)) return

        GlobalScope.launch(Dispatchers.Main) {
            Logger.info(buildLogMessage("select click.${holder.adapterPosition}, ${holder.selectTextView.isSelected}"))

            // The isSelected check still lets a user deselect at the limit; with a limit of 3 and
            // 3 chosen, tapping a fourth image only shows the alert.
            if (holder.dialog.picker.selectedImages.size >= holder.dialog.maxSelectCount && !holder.selectTextView.isSelected) {
                val builder = IkAlertDialog.Builder(holder.dialog.context)
                builder.setMessage("最多选择${holder.dialog.maxSelectCount}张照片")
                builder.setPositiveButton("确认", true, ImageHolderDismissListener)
                builder.create().show()
            } else {
                holder.setSelected(!holder.selectTextView.isSelected)
            }
        }.attachToView(view)
    }
}
