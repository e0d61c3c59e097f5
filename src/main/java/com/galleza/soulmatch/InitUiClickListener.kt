/*
 * Click listener that, unless ClickGuard reports a fast click, calls the fragment's loadData on
 * the main dispatcher and passes the launched job to attachToView with the view.
 */
package com.galleza.soulmatch

import android.view.View
import app.cache.attachToView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.click.ClickGuard

internal class InitUiClickListener(
    private val fragment: VoiceCardFeedItemFragment
) : View.OnClickListener {
    override fun onClick(view: View) {
        if(ClickGuard.isFastClick(view)){
            return
        }
        GlobalScope.launch(Dispatchers.Main) {
            fragment.loadData()
        } attachToView view
    }
}
