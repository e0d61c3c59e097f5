/*
 * Looks up the large preview image view under parent again on every read.
 */
package com.galleza.soulmatch

import com.quavatro.cyvozo.fresco.widget.SafetySimpleDraweeView

internal val TimelineMediaPickDialog.imagePreviewView: SafetySimpleDraweeView
    get() = parent.findViewById<SafetySimpleDraweeView>(R.id.mediaPickPreviewImg)
