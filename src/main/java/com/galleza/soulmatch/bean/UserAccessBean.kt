/*
 * Access record parsed by Gson, where the "uid" key fills a whole AccessUser object alongside a
 * visit count and last access time.
 */
package com.galleza.soulmatch.bean

import com.google.gson.annotations.SerializedName
import com.quavatro.cyvozo.base.utils.ProguardKeep

data class UserAccessBean(
    @SerializedName(value = "uid") val user: AccessUser,
    @SerializedName(value = "times") val times: Int,
    @SerializedName(value = "last_access_time") val lastAccessTime: String
) : ProguardKeep
