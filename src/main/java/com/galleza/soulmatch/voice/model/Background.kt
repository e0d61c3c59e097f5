/*
 * Describes one background choice and compares backgrounds by all four fields. Its type is matched
 * against TYPE_IMAGE or TYPE_VIDEO, and the defaults let a background be built with no arguments.
 */
package com.galleza.soulmatch.voice.model

import com.quavatro.cyvozo.base.utils.ProguardKeep

data class Background(val id: Int = 0,
                      val type: Int = 0,// 背景類型，1: 圖片背景，2: 視頻背景
                      val url: String = "",// 背景資源地址
                      val cover: String = ""// 背景封面圖存放資源地址
) : ProguardKeep {

    override fun equals(other: Any?): Boolean {
        if (other !is Background) {
            return false
        }
        return id == other.id && type == other.type && url == other.url && cover == other.cover
    }

    override fun hashCode(): Int {
        // Hashes the same four fields that equals compares, so equal backgrounds hash alike.
        return java.util.Objects.hash(id, type, url, cover)
    }

    companion object {
        const val TYPE_IMAGE = 1
        const val TYPE_VIDEO = 2
    }
}
