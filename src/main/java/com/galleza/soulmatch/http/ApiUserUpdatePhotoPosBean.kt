/*
 * Pairs one photo slot position with its image key, serialized as the JSON fields pos and key.
 */
package com.galleza.soulmatch.http

import com.google.gson.annotations.SerializedName
import com.quavatro.cyvozo.base.utils.ProguardKeep

data class ApiUserUpdatePhotoPosBean(
        @SerializedName("pos")
        val pos: Int,   /*更新图片的位置*/
        @SerializedName("key")
        val key: String /*图片对应的key值*/
) : ProguardKeep
