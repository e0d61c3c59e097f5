/*
 * Groups the face-beauty levels and filters that getSysBeautyConfig returns together.
 */
package com.galleza.soulmatch.link.bean

import com.quavatro.cyvozo.base.utils.ProguardKeep

data class BeautySettingListBean(
    val beauty: List<BeautyFaceBean>,
    val filter: List<BeautyFilterBean>,
): ProguardKeep
