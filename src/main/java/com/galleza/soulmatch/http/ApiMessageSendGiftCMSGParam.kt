/*
 * Request body for sending a gift to one peer user, written by Gson under snake_case keys, with
 * userId sent as peer_uid.
 */
package com.galleza.soulmatch.http

import com.google.gson.annotations.SerializedName
import com.quavatro.cyvozo.base.utils.ProguardKeep

/**
 * buz_id defaults to 1 and live_id to null; by default Gson leaves null fields out, so live_id is
 * sent only when set.
 */
data class ApiMessageSendGiftCMSGParam(@SerializedName("peer_uid") val userId: Int,
                                       @SerializedName("gift_id") val giftId: Int,
                                       @SerializedName("seq") val seq: Int,
                                       @SerializedName("combo_code") val comboCode: String,
                                       @SerializedName("bundle") val bundle: Int,
                                       @SerializedName("buz_id") val buzId: Int = 1,
                                       @SerializedName("live_id") val liveId: String? = null
) : ProguardKeep
