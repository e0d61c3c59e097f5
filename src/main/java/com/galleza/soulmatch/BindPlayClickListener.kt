/*
 * Forwards a tap to the preview holder's clickListener callback, skipping taps ClickUtils reports
 * as too fast and running the callback on the main dispatcher in a job attached to the view.
 */
package com.galleza.soulmatch

import android.view.View
import app.cache.attachToView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import shared.base.core.common.utils.view.ClickUtils

class BindPlayClickListener(private val holder: PreviewPlayHolder) : View.OnClickListener {
    override fun onClick(view: View) {
        if (ClickUtils.isFastClick(view)) return
        GlobalScope.launch(Dispatchers.Main) {
            holder.clickListener.invoke()
        }.attachToView(view)
    }
}
