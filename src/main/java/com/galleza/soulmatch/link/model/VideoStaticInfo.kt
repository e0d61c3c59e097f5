/*
 * Immutable holder of barrage text plus beauty and filter settings; it implements ProguardKeep.
 */
package com.galleza.soulmatch.link.model

import com.galleza.soulmatch.link.bean.BeautyFilterBean
import com.quavatro.cyvozo.base.utils.ProguardKeep

data class VideoStaticInfo(
        val barrage: String,
        val beauty: BeautyConfigBean,
        val filter: BeautyFilterBean
) : ProguardKeep
