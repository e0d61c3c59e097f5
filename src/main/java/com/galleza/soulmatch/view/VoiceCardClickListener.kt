/*
 * Click listener that ignores fast repeat clicks and otherwise starts VoiceCardCreateActivity from
 * the clicked view's context, inside a main-thread coroutine bound to the view by attachToView.
 */
package com.galleza.soulmatch.view

import android.view.View
import app.cache.attachToView
import com.galleza.soulmatch.voice.VoiceCardCreateActivity
import app.click.ClickGuard
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class VoiceCardClickListener : View.OnClickListener {
    override fun onClick(view: View) {
        if (ClickGuard.isFastClick(view)) return
        GlobalScope.launch(Dispatchers.Main) {
            VoiceCardCreateActivity.Builder(view.context).start()
        }.attachToView(view)
    }
}
