/*
 * Request body for sending a message to a peer, carrying a type code, the message content and a
 * sequence id.
 */
package com.galleza.soulmatch.http

import com.galleza.soulmatch.bean.IMMessageContent
import com.google.gson.annotations.SerializedName
import com.quavatro.cyvozo.base.utils.ProguardKeep

/**
 * seqId defaults to the current time in milliseconds, so two params built in the same millisecond
 * share a seqId unless one is passed; logicVersion defaults to 1.
 */
data class ApiV2MessageSendParam(val type : Int,
                                 @SerializedName("peer_id")
                                 val peer_id : Int,
                                 val content : IMMessageContent,
                                 @SerializedName("seq_id")
                                 val seqId : Long = System.currentTimeMillis(),val logicVersion: Int = 1) : ProguardKeep
