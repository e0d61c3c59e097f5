/*
 * Looks up the dialog's back view under parent again on every read.
 */
package com.galleza.soulmatch

import android.view.View
import com.galleza.localmeet.R

internal val TimelineMediaPickDialog.back: View
    get() = parent.findViewById<View>(R.id.mediaPickBack)
