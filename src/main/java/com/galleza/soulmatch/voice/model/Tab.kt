/*
 * A named tab with its list of dramas. Because action sits outside the constructor, equals,
 * hashCode and copy ignore it.
 */
package com.galleza.soulmatch.voice.model

import com.galleza.soulmatch.voice.http.ScriptModel
import com.quavatro.cyvozo.base.utils.ProguardKeep

data class Tab(
    val id: Int = 0,
    val name: String = "",
    var dramas: List<ScriptModel.SimpleScript> = emptyList()
) : ProguardKeep {
    @Transient
    var action: ((ScriptModel.SimpleScript) -> Unit)? = null
}
