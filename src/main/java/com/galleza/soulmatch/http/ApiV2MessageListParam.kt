/*
 * Sends the version_id the client has already reached; updateTime defaults to epoch milliseconds
 * taken when the object is built.
 */
package com.galleza.soulmatch.http

import com.google.gson.annotations.SerializedName
import com.quavatro.cyvozo.base.utils.ProguardKeep

data class ApiV2MessageListParam(
        @SerializedName("version_id")
        val versionId: Long, /*当前用户已经拉取到的聊天记录version_id*/

        @SerializedName("update_time")
        val updateTime: Long = System.currentTimeMillis() /*当前刷新时间*/
) : ProguardKeep
