/*
 * Builds the dialog's video player and links its callbacks to the image preview view. On an error
 * the preview is shown again. On recovery or on the first frame, the code waits 300 ms and then
 * hides the preview, but only if playback is not paused and the dialog is not in photo mode.
 */
package com.galleza.soulmatch

import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import com.galleza.soulmatch.player.VideoPlayerUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class VideoPlayerFactory(private val dialog: TimelineMediaPickDialog) : () -> VideoPlayerUtils {

    override fun invoke(): VideoPlayerUtils {
        val player = VideoPlayerUtils()
        player.setOnErrorCallback {
            // The callbacks launch on the dialog's lifecycleScope, so pending work is cancelled
            // once the dialog's lifecycle is destroyed.
            dialog.lifecycleScope.launch(Dispatchers.Main) {
                dialog.imagePreviewView.isVisible = true
            }
        }
        player.setOnRecoverCallback {
            dialog.lifecycleScope.launch(Dispatchers.Main) {
                // The wait and the recheck that follows leave the preview showing if the user
                // paused or switched to photo mode during those 300 ms.
                delay(300L)
                if (dialog.videoPlayer.isPaused().not() && dialog.photoMode.not()) {
                    dialog.imagePreviewView.isInvisible = true
                }
            }
        }
        player.setOnFirstFrameCallback {
            dialog.lifecycleScope.launch(Dispatchers.Main) {
                delay(300L)
                if (dialog.videoPlayer.isPaused().not() && dialog.photoMode.not()) {
                    dialog.imagePreviewView.isInvisible = true
                }
            }
        }
        return player
    }
}
