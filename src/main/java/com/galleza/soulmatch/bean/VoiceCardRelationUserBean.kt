/*
 * Carries only the user's portrait string, read from the portrait key.
 */
package com.galleza.soulmatch.bean

import com.quavatro.cyvozo.base.utils.ProguardKeep

data class VoiceCardRelationUserBean(
    val portrait: String
) : ProguardKeep
