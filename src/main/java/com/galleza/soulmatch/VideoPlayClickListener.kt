/*
 * Toggles playback of a timeline item's video on tap. The handler first resets the activity's
 * comment input. It then asks the activity's player whether it is paused, and either plays this
 * item's URL into the item's render view or pauses. The status icon is hidden while playing and
 * shown while paused.
 */
package com.galleza.soulmatch

import android.view.View
import android.widget.ImageView
import app.click.ClickGuard
import app.cache.attachToView
import com.galleza.soulmatch.custom.TextureRenderView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class VideoPlayClickListener(private val holder: TimelinePostActivity.VideoItemHolder)
    : View.OnClickListener {
    override fun onClick(view: View) {
        // Ignore repeated clicks
        if (!ClickGuard.isFastClick(view)) {
            GlobalScope.launch(Dispatchers.Main) {
                TimelinePostActivity.bridgeResetCommentInput(holder.activity)
                // The branch depends only on the player's paused state, not on which item was last
                // playing.
                if (holder.activity.bridgeGetPlayer().isPaused()) {
                    holder.itemView.findViewById<ImageView>(R.id.video_status).visibility = View.INVISIBLE
                    // Playback targets this item's own render view, so the video appears in the
                    // tapped row.
                    holder.activity.bridgeGetPlayer().play(
                        holder.videoData?.url,
                        holder.itemView.findViewById<TextureRenderView>(R.id.video_render),
                        true
                    )
                } else {
                    holder.itemView.findViewById<ImageView>(R.id.video_status).visibility = View.VISIBLE
                    holder.activity.bridgeGetPlayer().pause()
                }
            }.attachToView(view)
        }
    }
}
