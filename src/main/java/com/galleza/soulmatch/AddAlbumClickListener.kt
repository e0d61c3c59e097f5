/*
 * Handles a tap on an album entry: after the fast-click guard it gives this album to the dialog's
 * image adapter on the main dispatcher, then simulates a click on the album-select layout.
 */
package com.galleza.soulmatch

import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import app.cache.AlbumState
import app.cache.attachToView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import shared.base.core.common.utils.view.ClickUtils

class AddAlbumClickListener(
    private val layout: FrameLayout,
    private val dialog: TimelineMediaPickDialog2,
    view: View,
    private val album: AlbumState
) : View.OnClickListener {

    override fun onClick(view: View) {
        if (ClickUtils.isFastClick(view)) return
        GlobalScope.launch(Dispatchers.Main) {
            // Set before the simulated click, so any handling that click triggers already sees
            // this album in the adapter.
            dialog.imageAdapter.album = album
            layout.findViewById<LinearLayout>(R.id.mediaPickAlbumSelectLayout).performClick()
        }.attachToView(view)
    }
}
