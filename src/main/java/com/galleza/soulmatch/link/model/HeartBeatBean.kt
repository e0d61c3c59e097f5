/*
 * Holds the heartbeat reply's peer network flag, where a value of 1 marks the peer's connection as
 * unstable.
 */
package com.galleza.soulmatch.link.model

import com.google.gson.annotations.SerializedName
import com.quavatro.cyvozo.base.utils.ProguardKeep

/**
 * @Desc 心跳包返回数据
 *
 */
data class HeartBeatBean(
    @SerializedName("peer_net")
    val peerNet: Int
) : ProguardKeep {

    val isUnStability: Boolean
        get() = peerNet == 1

}
