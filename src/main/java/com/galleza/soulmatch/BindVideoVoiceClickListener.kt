/*
 * Handles taps on a voice card's play control: after the fast-click check, it runs on the main
 * dispatcher and stores in the holder's fragment whatever play state the card's playStateAction
 * returns.
 */
package com.galleza.soulmatch

import android.view.View
import app.cache.attachToView
import com.galleza.soulmatch.voicecard.CardPlayHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.click.ClickGuard

internal class BindVideoVoiceClickListener(
    private val holder: VoiceCardFeedItemFragment.CardViewHolder,
    private val cardPlayHolder: CardPlayHolder
) : View.OnClickListener {
    override fun onClick(view: View) {
        if(ClickGuard.isFastClick(view)){
            return
        }
        GlobalScope.launch(Dispatchers.Main) {
            holder.fragment
                .playState = cardPlayHolder.playStateAction.invoke()
        } attachToView view
    }

}
