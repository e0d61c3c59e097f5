/*
 * Wraps a timeline video content and exposes its cover and url. Equality and hashing are based
 * only on that content.
 */
package com.galleza.soulmatch

import com.galleza.soulmatch.bean.TimelineVideoContent
import com.quavatro.cyvozo.base.utils.ProguardKeep

data class VideoData(
    val video: TimelineVideoContent
    ) : ProguardKeep {

    /**
     * These getters read through on every access, so they always reflect the wrapped content.
     */
    val cover: String get() = video.cover

    val url: String get() = video.url

    override fun equals(other: Any?): Boolean {
        if (other !is VideoData) return false
        return video == other.video
    }

    override fun hashCode(): Int {
        return video.hashCode()
    }
}
