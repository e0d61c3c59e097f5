/*
 * Only logs the adapter position and videoSelectCount for a video preview select tap.
 */
package com.galleza.soulmatch

import android.view.View
import app.log.Logger2

internal fun TimelineMediaPickDialog.VideoHolder.videoPreviewSelectClick(view: View) {
    Logger2.log(
        buildLogMessage("mediaPickDialog: videoPreview select click.$adapterPosition, $videoSelectCount")
    )
}
