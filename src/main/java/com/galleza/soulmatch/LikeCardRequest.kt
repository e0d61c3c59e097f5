/*
 * Suspending wrapper over HomepageApi.likeCard that sends the card's uid and id, each replaced by
 * 0 when null, and yields an ApiResult of LikeCardBean.
 */
package com.galleza.soulmatch

import app.http.api.HomepageApi
import com.galleza.soulmatch.bean.VoiceCardFeedBean
import com.galleza.soulmatch.http.CardRelationLikeParam
import com.galleza.soulmatch.http.LikeCardBean
import app.network.intercept.ApiResult
import com.cynorex.network.suspendApi

internal suspend fun HomepageApi.likeCard(data: VoiceCardFeedBean) = suspendApi<ApiResult<LikeCardBean>> { likeCard(
    CardRelationLikeParam(data.uid ?: 0, data.id ?: 0), it
) }
