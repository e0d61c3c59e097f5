/*
 * Retries loading after an error. On a tap, if the network is connected, it hides the activity's
 * error view and reloads data on the main thread. With no connection the tap does nothing.
 */
package com.galleza.soulmatch

import android.view.View
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.cache.attachToView
import lib.core.base.network.state.info.NetworkInfo2
import app.click.ClickGuard

class HideClickListener(private val activity: SayHelloRecorderActivity) : View.OnClickListener {

    override fun onClick(view: View) {
        if (ClickGuard.isFastClick(view)) return
        GlobalScope.launch(Dispatchers.Main) {
            if (NetworkInfo2.isNetworkConnected()) {
                activity.errorView!!.visibility = View.GONE
                activity.reloadData()
            }
        }.attachToView(view)
    }
}
