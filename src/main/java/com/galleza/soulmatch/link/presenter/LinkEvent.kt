package com.galleza.soulmatch.link.presenter

import app.recycler.parser.RspDataResponser
import com.galleza.soulmatch.link.model.HeartBeatBean
import com.galleza.soulmatch.link.model.LinkMessage
import org.json.JSONObject

/**
 * One entry of a link's event list: a link message, a raw socket message, a text line or an HTTP
 * heartbeat answer, as eventType says.
 */
data class LinkEvent(
    val eventType: EventType,
    val msg: LinkMessage? = null,
    val json: JSONObject? = null,
    val rmMessage: String? = null,
    val response: RspDataResponser<HeartBeatBean>? = null
)
