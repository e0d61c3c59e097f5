package com.galleza.soulmatch.discover

import social.api.RecommendApi

/**
 * 获取推荐数据，只传入性别筛选
 */
internal suspend fun RecommendApi.fetchRecommend(gender: Int) = recommendV2(
    when (gender) {
        // Any other value, for example 5, is sent as -1.
        0 -> 0
        1 -> 1
        else -> -1
    }
)
