package com.galleza.soulmatch

import android.view.View
import app.click.ClickGuard
import app.cache.attachToView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class OwnUserPublishBackClickListener(val fragment: OwnUserPublishFragment) : View.OnClickListener {

    override fun onClick(v: View) {
        // ignore rapid repeated clicks
        if (ClickGuard.isFastClick(v)) return

        GlobalScope.launch(Dispatchers.Main) {
            // Does nothing if the fragment is no longer attached to an activity.
            fragment.activity?.onBackPressed()
        }.attachToView(v)
    }
}
