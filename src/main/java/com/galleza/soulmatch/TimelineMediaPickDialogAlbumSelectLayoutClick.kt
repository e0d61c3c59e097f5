/*
 * Hides the album list when it is tapped. After the fast-click check, it runs on the main thread
 * and resets the photo arrow.
 */
package com.galleza.soulmatch

import android.view.View
import app.cache.attachToView
import com.galleza.localmeet.R
import app.click.ClickGuard
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal fun TimelineMediaPickDialog.onAlbumSelectLayoutClick(view: View) {
    // ignore repeated clicks
    if (ClickGuard.isFastClick(view)) {
        return
    }
    // The launched job is attached to the tapped view.
    GlobalScope.launch(Dispatchers.Main) {
        // INVISIBLE keeps the layout's space, unlike GONE.
        albumSelectLayout.visibility = View.INVISIBLE
        photoArrow.setImageResource(R.drawable.selector_media_pick_arrow)
    }.attachToView(view)
}
