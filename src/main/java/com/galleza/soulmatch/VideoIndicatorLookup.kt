/*
 * Finds the video indicator image in the dialog's parent view on every call.
 */
package com.galleza.soulmatch

import android.widget.ImageView

class VideoIndicatorLookup(private val dialog: TimelineMediaPickDialog) : () -> ImageView {
    override fun invoke(): ImageView {
        return dialog.parent.findViewById(R.id.mediaPickVideoIndicator)
    }
}
