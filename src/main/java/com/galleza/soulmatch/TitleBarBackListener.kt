/*
 * Finishes the activity hosting the user info fragment on a title bar click, logging the call
 * first; clicks that ClickGuard reports as too fast are dropped.
 */
package com.galleza.soulmatch

import android.view.View
import app.cache.attachToView
import app.click.ClickGuard
import app.log.Logger2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class TitleBarBackListener(private val fragment: UserInfoFragment) : View.OnClickListener {

    override fun onClick(v: View) {
        if (ClickGuard.isFastClick(v)) {
            return
        }
        GlobalScope.launch(Dispatchers.Main) {
            Logger2.log(buildLogMessage("finish()"))
            // requireActivity throws if the fragment is detached when this runs.
            fragment.requireActivity().finish()
        }.attachToView(v)
    }
}
