/*
 * Logs the holder's adapter position for an image preview tap, then calls doClick.
 */
package com.galleza.soulmatch

import android.view.View
import app.log.Logger2

internal fun TimelineMediaPickDialog.VideoHolder.imagePreviewClick(view: View) {
    Logger2.log(buildLogMessage("mediaPickDialog: imagePreview adapterPosition: $adapterPosition"))
    doClick()
}
