/*
 * Per-user medal state: the observable medal value, the last change time, and whether the local
 * load created the entry.
 */
package com.galleza.soulmatch

import com.quavatro.cyvozo.base.utils.ProguardKeep
import androidx.lifecycle.MutableLiveData

data class MedalManagerBean(
    val medalInfo: MutableLiveData<UserMedalBean>,
    var lastUpdateTime: Long,
    var readFromLocal: Boolean = true
) : ProguardKeep
