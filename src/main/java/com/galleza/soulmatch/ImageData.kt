/*
 * Holds a list of TimelineImageContent images and a mutable indicator value.
 */
package com.galleza.soulmatch

import com.galleza.soulmatch.bean.TimelineImageContent
import com.quavatro.cyvozo.base.utils.ProguardKeep

data class ImageData(
        val images: MutableList<TimelineImageContent> = mutableListOf(),
) : ProguardKeep {

    var indicator: Int = 0

    /**
     * Equality and hashCode use images only, so instances that differ just in indicator compare
     * equal.
     */
    override fun equals(other: Any?): Boolean {
        other as? ImageData ?: return false
        return images == other.images
    }

    fun getValue(position: Int) = images[position].url

    override fun hashCode(): Int {
        return images.hashCode()
    }
}
