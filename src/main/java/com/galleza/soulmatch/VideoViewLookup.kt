/*
 * Finds the mediaPickVideo text view in the dialog's parent view on every call.
 */
package com.galleza.soulmatch

import android.widget.TextView

class VideoViewLookup(private val dialog: TimelineMediaPickDialog) : () -> TextView {
    override fun invoke(): TextView {
        return dialog.parent.findViewById(R.id.mediaPickVideo)
    }
}
