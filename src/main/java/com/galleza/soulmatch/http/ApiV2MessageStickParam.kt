/*
 * Request body carrying a stick flag for a conversation with a peer.
 */
package com.galleza.soulmatch.http

import com.google.gson.annotations.SerializedName
import com.quavatro.cyvozo.base.utils.ProguardKeep

/**
 * The property userId is sent under the key peer_id.
 */
data class ApiV2MessageStickParam(@SerializedName("peer_id")
                                  val userId : Int,
                                  @SerializedName("stick")
                                  val stick : Int) : ProguardKeep
