/*
 * Request body for sending a gift that names one user under the key id and may also carry a list
 * of users under ids.
 */
package com.galleza.soulmatch.http

import com.google.gson.annotations.SerializedName
import com.quavatro.cyvozo.base.utils.ProguardKeep

/**
 * Unlike the peer_uid request, buz_id has no default here and must be given; live_id and ids
 * default to null, so Gson drops them unless they are set.
 */
data class ApiMessageSendGiftParam(@SerializedName("repeat") val repeat: Int,
                                   @SerializedName("gift_id") val giftId: Int,
                                   @SerializedName("id") val userId: Int,
                                   @SerializedName("type") val type: Int,
                                   @SerializedName("bundle") val bundle: Int,
                                   @SerializedName("buz_id") val buzId: Int,
                                   @SerializedName("live_id") val liveId: String? = null,
                                   @SerializedName("ids") val ids: List<Int>? = null
) : ProguardKeep
