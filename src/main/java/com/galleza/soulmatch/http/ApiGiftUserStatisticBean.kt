/*
 * Wraps the list of GiftBean entries that Gson reads from the JSON key gift.
 */
package com.galleza.soulmatch.http

import com.galleza.soulmatch.bean.GiftBean
import com.google.gson.annotations.SerializedName
import com.quavatro.cyvozo.base.utils.ProguardKeep

data class ApiGiftUserStatisticBean(@SerializedName("gift") val gift: List<GiftBean>) : ProguardKeep
