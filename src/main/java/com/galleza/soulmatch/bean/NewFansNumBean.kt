/*
 * Holds a count of new fans, nullable and defaulting to 0.
 */
package com.galleza.soulmatch.bean

import com.quavatro.cyvozo.base.utils.ProguardKeep

data class NewFansNumBean(val count:Int? = 0) : ProguardKeep
