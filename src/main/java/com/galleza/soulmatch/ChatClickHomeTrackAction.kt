/*
 * Callback for a (view, index) event that ignores both arguments and sends one ChatClickHomeTrack
 * bound to the feed bean given at construction.
 */
package com.galleza.soulmatch

import android.view.View
import com.galleza.soulmatch.bean.VoiceCardFeedBean
import com.galleza.soulmatch.track.ChatClickHomeTrack

internal class ChatClickHomeTrackAction(
    private val feedBean: VoiceCardFeedBean,
) : (View, Int) -> Unit {
    override fun invoke(
        view: View,
        index: Int
    ) {
        ChatClickHomeTrack().apply {
            bind(feedBean)
            send()
        }
    }
}
