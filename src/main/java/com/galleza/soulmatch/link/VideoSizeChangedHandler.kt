/*
 * Stores the video's height-to-width ratio in activity.scale from the first reported size.
 */
package com.galleza.soulmatch.link

import com.galleza.soulmatch.link.service.Link
import com.quavatro.meelivevideo.VideoEvent

class VideoSizeChangedHandler(link: Link,
                              private val activity: VideoLinkOne2OneActivity
) : VideoEvent.VideoSizeChangedListener {

    override fun OnVideoSizeChanged(width: Int, height: Int) {
        // Zero means unset, so 720 wide by 1280 high stores 1.7777778 and later reports change
        // nothing.
        if (activity.scale == 0.0f) {
            activity.scale = height * 1.0f / width
        }
    }
}
