/*
 * Card state with two nullable integer flags that Gson fills, and helpers that test each flag for
 * one value.
 */
package com.galleza.soulmatch.http

import com.google.gson.annotations.SerializedName
import com.quavatro.cyvozo.base.utils.ProguardKeep

data class LikeCardBean(
    @SerializedName("heartbeat_played")
    val heartbeatPlayed: Int?,
    @SerializedName("user_relation")
    val userRelation: Int?
): ProguardKeep{

    /**
     * 是否处于心动状态
     */
    fun isHeartBeatPlayed(): Boolean{
        // Null or any value other than 1 gives false.
        return heartbeatPlayed != null && heartbeatPlayed == 1
    }

    /**
     * 是否和对方互相喜欢
     */
    fun isLikeEach(): Boolean{
        // Null or any relation other than 3 gives false.
        return userRelation != null && userRelation == 3
    }
}
