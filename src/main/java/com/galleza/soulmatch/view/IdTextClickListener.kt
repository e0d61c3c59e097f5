/*
 * Opens the VIP_HOME H5 link in the in-app web activity when tapped, from a main-thread coroutine
 * attached to the clicked view.
 */
package com.galleza.soulmatch.view

import android.view.View
import com.quavatro.cyvozo.common.widget.webkit.InKeWebActivity
import com.quavatro.cyvozo.mechanism.network.H5Url
import com.quavatro.cyvozo.mechanism.servicecenter.webservice.WebKitParam
import app.cache.attachToView
import app.click.ClickGuard
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class IdTextClickListener : View.OnClickListener {

    override fun onClick(view: View) {
        // Taps that the click guard flags as fast return early without opening a page.
        if (ClickGuard.isFastClick(view)) return
        val job = GlobalScope.launch(Dispatchers.Main) {
            InKeWebActivity.openLink(view.context, WebKitParam(H5Url.VIP_HOME.url, true))
        }
        job.attachToView(view)
    }
}
