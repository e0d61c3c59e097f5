/*
 * Opens an image picker from a timeline row. When media is chosen, a post dialog opens with that
 * media, and a selection made in the post dialog dismisses the picker.
 */
package com.galleza.soulmatch.view

import android.view.View
import com.galleza.soulmatch.SupportMediaType
import com.galleza.soulmatch.TimelineMediaPickDialog2
import com.galleza.soulmatch.TimelinePostDialog
import com.galleza.soulmatch.base.BaseActivity
import app.floatwindow.SelectionListener
import core.feature.app.timeline.TimelineVHPickClickListener

internal suspend inline fun TimelineVHPickClickListener.timelineVHPickClickBody(view: View) {
    // The activity comes from itemView's context, not from the clicked view passed in.
    val activity = itemView.context as BaseActivity
    // Declared as null first so the callback lambda can capture the variable; the lambda reads it
    // only later, after the assignment below has finished.
    var picker: TimelineMediaPickDialog2? = null
    picker =
        TimelineMediaPickDialog2(
            activity, mediaType = SupportMediaType.IMAGE,
            selectionCallback = { mediaList, type ->
                TimelinePostDialog(itemView.context as BaseActivity, object : SelectionListener {
                    override fun onSelected(position: Int) {
                        // Closing the picker here leaves only the post dialog on screen.
                        picker?.dismiss()
                    }
                }).apply {
                    addMedia(mediaList, type)
                    show()
                }
            })
    picker?.show()
}
