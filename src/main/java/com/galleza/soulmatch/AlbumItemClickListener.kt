/*
 * Handles a tap on an album entry by making that entry's position the dialog's selected one and
 * then reloading the image list.
 */
package com.galleza.soulmatch

import android.view.View
import androidx.fragment.app.FragmentActivity
import app.cache.attachToView
import app.click.ClickGuard
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class AlbumItemClickListener(
    private val position: Int,
    private val dialog: TimelineMediaPickDialog,
    activity: FragmentActivity
): View.OnClickListener {

    override fun onClick(view: View) {
        // Ignore rapid repeated clicks
        if (ClickGuard.isFastClick(view)) {
            return
        }
        GlobalScope.launch(Dispatchers.Main) {
            // The position is stored before refreshImageList is called in the same main-thread
            // coroutine, so the two steps always run in this order.
            dialog.selectedPosition = position
            dialog.refreshImageList()
        }.attachToView(view)
    }
}
