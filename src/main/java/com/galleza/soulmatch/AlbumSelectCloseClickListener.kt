/*
 * Closes the album selection list when tapped: unless ClickGuard flags the tap, it hides the list
 * layout and resets the arrow image on the main thread.
 */
package com.galleza.soulmatch

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import app.cache.attachToView
import app.click.ClickGuard
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class AlbumSelectCloseClickListener(
        private val root: FrameLayout
) : View.OnClickListener {
    override fun onClick(view: View) {
        if (ClickGuard.isFastClick(view)) return

        GlobalScope.launch(Dispatchers.Main) {
            // This local root shadows the FrameLayout property, which is why the arrow lookup
            // below reaches the property through this@AlbumSelectCloseClickListener.
            val root = root.findViewById<LinearLayout>(R.id.mediaPickAlbumSelectLayout)
            root.visibility = View.INVISIBLE

            val imageView = this@AlbumSelectCloseClickListener.root.findViewById<ImageView>(R.id.mediaPickArrow)
            imageView.setImageResource(com.galleza.localmeet.R.drawable.selector_media_pick_arrow)
        }.attachToView(view)
    }
}
