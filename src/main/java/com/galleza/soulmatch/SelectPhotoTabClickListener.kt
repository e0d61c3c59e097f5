/*
 * Switches the media pick dialog to its photo tab on tap, ignoring taps ClickUtils reports as too
 * fast and running the switch on the main dispatcher in a job attached to the tapped view.
 */
package com.galleza.soulmatch

import android.view.View
import app.cache.attachToView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import shared.base.core.common.utils.view.ClickUtils

class SelectPhotoTabClickListener(private val dialog: TimelineMediaPickDialog2) : View.OnClickListener {

    override fun onClick(view: View) {
        if (ClickUtils.isFastClick(view)) return

        GlobalScope.launch(Dispatchers.Main) {
            dialog.selectPhotoTab()
        }.attachToView(view)
    }
}
