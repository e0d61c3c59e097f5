package com.galleza.soulmatch.link.bean

import com.google.gson.annotations.SerializedName
import com.quavatro.cyvozo.base.utils.ProguardKeep

/**
 * 美颜数据
 *
 * white: 美白值
 * smooth: 磨皮值
 * enlarge: 大眼值
 * thin: 瘦脸值
 */
data class BeautyFaceBean(
    var level: Int,
    var white: Float,
    var smooth: Float,
    @SerializedName("eye_enlarge")
    var enlarge: Float,
    @SerializedName("face_thin")
    var thin: Float
) : ProguardKeep
