/*
 * Holds one recorded clip's seq value, file path and duration.
 */
package com.galleza.soulmatch.voice.model

import com.quavatro.cyvozo.base.utils.ProguardKeep

data class Record(val seq: Int, val path: String, val duration: Float) : ProguardKeep
