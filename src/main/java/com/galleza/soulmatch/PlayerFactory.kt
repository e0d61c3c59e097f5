/*
 * Builds a video player whose callbacks toggle the cover on the activity's current video holder:
 * shown on error, hidden on recovery or first frame.
 */
package com.galleza.soulmatch

import com.galleza.soulmatch.player.VideoPlayerUtils

class PlayerFactory(private val activity: TimelinePostActivity) : () -> VideoPlayerUtils {
    override fun invoke(): VideoPlayerUtils {
        val player = VideoPlayerUtils()
        player.setOnErrorCallback { activity.bridgeGetVideoHolder()?.showCover(true) }
        player.setOnRecoverCallback { activity.bridgeGetVideoHolder()?.showCover(false) }
        player.setOnFirstFrameCallback { activity.bridgeGetVideoHolder()?.showCover(false) }
        player.setOnDestroyCallback {
            val holder = activity.bridgeGetVideoHolder()
            // autoPlay is set to whether the player was still playing; a null holder skips this.
            holder?.autoPlay = !player.isPaused()
        }
        return player
    }
}
