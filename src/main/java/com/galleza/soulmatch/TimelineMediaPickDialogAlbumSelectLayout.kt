/*
 * Looks up the layout that the photo taps show and the album-list tap hides.
 */
package com.galleza.soulmatch

import android.widget.LinearLayout

internal val TimelineMediaPickDialog.albumSelectLayout: LinearLayout
    get() = parent.findViewById<LinearLayout>(R.id.mediaPickAlbumSelectLayout)
