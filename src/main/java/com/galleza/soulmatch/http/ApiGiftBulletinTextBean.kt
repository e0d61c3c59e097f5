/*
 * Holds two pieces of text read from JSON by Gson, a main content and a sub content, each paired
 * with its own optional list of highlights.
 */
package com.galleza.soulmatch.http

import com.galleza.soulmatch.util.HighlightBean
import com.google.gson.annotations.SerializedName
import com.quavatro.cyvozo.base.utils.ProguardKeep

data class ApiGiftBulletinTextBean constructor(
        @SerializedName("content_sub") val content_sub: String,
        @SerializedName("content") val content: String,
        @SerializedName("highlights") val highlights: List<HighlightBean>?,
        @SerializedName("sub_highlights") val subHighlights: List<HighlightBean>?
) : ProguardKeep
