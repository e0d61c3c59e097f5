package com.galleza.soulmatch

import app.http.api.HomepageApi
import com.galleza.soulmatch.bean.VoiceCardFeedBean
import com.galleza.soulmatch.http.CardRelationLikeParam

/**
 * A missing uid or id is sent as 0 instead of failing.
 */
internal suspend fun HomepageApi.likeCard(data: VoiceCardFeedBean) = likeCard(
    CardRelationLikeParam(data.uid ?: 0, data.id ?: 0)
)
