package com.galleza.soulmatch.http

import com.galleza.soulmatch.base.LocationParam
import com.quavatro.cyvozo.base.utils.ProguardKeep

/**
 * Body of api/post/create: images go in medias, a video in video; type is the MediaType ordinal.
 */
data class ApiPostCreateBean(
        val content: String,
        val medias: List<ApiPostCreateMediasBean>? = null,
        val video: ApiPostCreateVideoBean? = null,
        val type: Int,
        var location: LocationParam? = null
) : ProguardKeep
