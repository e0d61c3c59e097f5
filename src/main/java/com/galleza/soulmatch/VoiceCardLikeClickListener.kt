/*
 * Like button handler that, unless ClickGuard flags a fast click, plays the holder's like
 * animation for the card's bean on the main dispatcher.
 */
package com.galleza.soulmatch

import android.view.View
import app.cache.attachToView
import com.galleza.soulmatch.bean.VoiceCardFeedBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.click.ClickGuard

internal class VoiceCardLikeClickListener(
    private val holder: VoiceCardFeedItemFragment.CardViewHolder,
    private val bean: VoiceCardFeedBean
) : View.OnClickListener {
    override fun onClick(view: View) {
        if(ClickGuard.isFastClick(view)){
            return
        }
        GlobalScope.launch(Dispatchers.Main) {
            // Views and their animations must be touched on the main thread, hence
            // Dispatchers.Main.
            holder.playLikeAnimation(bean)
        } attachToView view
    }
}
