/*
 * Shows the activity's give-up dialog from a main-thread coroutine on click, unless ClickGuard
 * reports the click as fast.
 */
package com.galleza.soulmatch.voice

import android.view.View
import app.cache.attachToView
import app.click.ClickGuard
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class GiveUpClickListener(private val activity: VoiceCardCreateActivity) :
    View.OnClickListener {
    override fun onClick(view: View) {
        if (ClickGuard.isFastClick(view)) return
        GlobalScope.launch(Dispatchers.Main) {
            activity.showGiveUpDialog()
        }.attachToView(view)
    }
}
