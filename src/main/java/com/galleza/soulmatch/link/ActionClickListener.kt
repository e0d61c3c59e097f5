/*
 * Turns a tap into a call to the activity's runActionTask, run in a coroutine on the main thread.
 */
package com.galleza.soulmatch.link

import android.view.View
import app.click.ClickGuard
import app.cache.attachToView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ActionClickListener(private val activity: VideoLinkOne2OneActivity) : View.OnClickListener {

    override fun onClick(view: View) {
        if (ClickGuard.isFastClick(view)) return

        // The launched job goes to attachToView with the tapped view, which is also what
        // runActionTask receives.
        GlobalScope.launch(context = Dispatchers.Main,
            block = { activity.runActionTask(view) }).attachToView(view)
    }
}
