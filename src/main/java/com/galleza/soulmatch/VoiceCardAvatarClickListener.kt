/*
 * Avatar click handler: after the fast-click check, it opens UserInfoActivity for the card's
 * position and then sends a PictureClickTrack bound to the card's bean, both on the main
 * dispatcher.
 */
package com.galleza.soulmatch

import android.view.View
import app.cache.attachToView
import com.galleza.soulmatch.bean.VoiceCardFeedBean
import com.galleza.soulmatch.track.PictureClickTrack
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.click.ClickGuard

internal class VoiceCardAvatarClickListener(
    private val holder: VoiceCardFeedItemFragment.CardViewHolder,
    private val position: Int,
    private val bean: VoiceCardFeedBean,
) : View.OnClickListener {
    override fun onClick(view: View) {
        if(ClickGuard.isFastClick(view)){
            return
        }
        GlobalScope.launch(Dispatchers.Main) {
            // requireActivity throws IllegalStateException if the fragment is no longer attached
            // when the coroutine runs.
            UserInfoActivity.Builder(holder.fragment.requireActivity(), position).start()
            PictureClickTrack().apply {
                bind(bean)
                send()
            }
        } attachToView view
    }
}
