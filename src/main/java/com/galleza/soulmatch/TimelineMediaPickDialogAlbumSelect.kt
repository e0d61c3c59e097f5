/*
 * Looks up the album-select layout under parent again on every read.
 */
package com.galleza.soulmatch

import android.widget.LinearLayout

internal val TimelineMediaPickDialog.albumSelect: LinearLayout
    get() = parent.findViewById<LinearLayout>(R.id.mediaPickAlbumSelect)
