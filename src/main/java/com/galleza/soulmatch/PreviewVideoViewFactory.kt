/*
 * Supplies the dialog's preview video view and sets its tap to toggle playback. In video mode, a
 * paused player resumes and the status overlay is hidden; a playing one pauses and the overlay is
 * shown. In photo mode a tap does nothing.
 */
package com.galleza.soulmatch

import androidx.core.view.isVisible
import app.cache.attachToView
import com.galleza.soulmatch.custom.TextureRenderView
import app.click.ClickGuard
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class PreviewVideoViewFactory(private val dialog: TimelineMediaPickDialog) : () -> TextureRenderView {
    override fun invoke(): TextureRenderView {
        val previewVideoView = dialog.parent.findViewById<TextureRenderView>(R.id.mediaPickPreviewVideoView)
        previewVideoView.setOnClickListener {
            // A tap that ClickGuard reports as too fast returns before any coroutine starts, so it
            // cannot toggle playback.
            if (ClickGuard.isFastClick(it)) return@setOnClickListener
            GlobalScope.launch(Dispatchers.Main) {
                // The photo-mode check runs inside the coroutine, so it reads photoMode as it
                // stands when the coroutine runs.
                if (dialog.photoMode.not()) {
                    // Toggle playback: resume when paused, otherwise pause
                    if (dialog.videoPlayer.isPaused()) {
                        dialog.previewVideoStatus.isVisible = false
                        dialog.videoPlayer.play(null, null)
                    } else {
                        dialog.previewVideoStatus.isVisible = true
                        dialog.videoPlayer.pause()
                    }
                }
            }.attachToView(it)
        }
        return previewVideoView
    }
}
