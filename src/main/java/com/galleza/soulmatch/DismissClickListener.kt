/*
 * Closes the media pick dialog on tap only through dismissIfCancelable, after the fast-click
 * guard, running the call on the main dispatcher in a job attached to the tapped view.
 */
package com.galleza.soulmatch

import android.view.View
import app.cache.attachToView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import shared.base.core.common.utils.view.ClickUtils

class DismissClickListener(private val dialog: TimelineMediaPickDialog2) : View.OnClickListener {

    override fun onClick(v: View) {
        if (ClickUtils.isFastClick(v)) return
        GlobalScope.launch(Dispatchers.Main) {
            dialog.dismissIfCancelable()
        }.attachToView(v)
    }
}
