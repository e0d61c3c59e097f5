/*
 * Carries a title, content text and a url, each mapped by Gson from the JSON key of the same name.
 */
package com.galleza.soulmatch.http

import com.google.gson.annotations.SerializedName
import com.quavatro.cyvozo.base.utils.ProguardKeep

data class UserShareBean constructor(@SerializedName("title") val title: String,
                                     @SerializedName("content") val content: String,
                                     @SerializedName("url") val url: String):ProguardKeep
