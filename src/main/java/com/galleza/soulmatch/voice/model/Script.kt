/*
 * Describes a script with its caption text, accompaniment address and a list of backgrounds cycled
 * through by index. The mutable local field is left for callers to set.
 */
package com.galleza.soulmatch.voice.model

import com.google.gson.annotations.SerializedName
import com.quavatro.cyvozo.base.utils.ProguardKeep

data class Script(val id: Int,
                  @SerializedName("caption_text") val scenario: String,// 提示文案
                  @SerializedName("accompany_url") val accompany: String,// 背景音存放資源地址
                  val backgrounds: MutableList<Background> = mutableListOf(),
                  var index: Int = 0) : ProguardKeep {

    var local: String? = null

    private fun changeIndexOfBackground() {
        index = (index + 1) % backgrounds.size
    }

    /**
     * With change true the index advances before the read, so the next background is returned:
     * with three backgrounds and index 2, it wraps to 0 and returns the first. An empty list or an
     * out-of-range index yields null without advancing.
     */
    fun getBackground(change: Boolean = false): Background? =
            if (backgrounds.isNotEmpty() && index in backgrounds.indices) {
                if (change) changeIndexOfBackground()
                backgrounds[index]
            } else null
}
