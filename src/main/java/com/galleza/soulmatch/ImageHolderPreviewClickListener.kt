/*
 * Opens the image preview for a grid item. A tap that ClickGuard does not reject logs the holder's
 * adapter position, then asks the holder's dialog to show a MediaType.IMAGE preview at that same
 * position, on the main thread.
 */
package com.galleza.soulmatch

import android.view.View
import app.cache.attachToView
import app.click.ClickGuard
import app.log.Logger
import com.galleza.soulmatch.util.MediaType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ImageHolderPreviewClickListener(private val holder: TimelineMediaPickDialog2.ImageHolder) : View.OnClickListener {
    override fun onClick(view: View) {
        if (ClickGuard.isFastClick(view)) return

        GlobalScope.launch(Dispatchers.Main) {
            Logger.info(buildLogMessage("mediaPickDialog: imagePreview adapterPosition: ${holder.adapterPosition}"))

            holder.dialog.showPreview(MediaType.IMAGE, holder.adapterPosition)
        }.attachToView(view)
    }
}
