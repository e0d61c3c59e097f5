/*
 * Holds the list of relation entries; the list itself is declared non-null.
 */
package com.galleza.soulmatch.bean

import com.quavatro.cyvozo.base.utils.ProguardKeep

data class VoiceCardRelationList(
    val list: List<VoiceCardRelationBean>
) : ProguardKeep
