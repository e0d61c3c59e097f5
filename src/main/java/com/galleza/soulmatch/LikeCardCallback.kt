/*
 * Runs when a like request returns: if its data reports isLikeEach() and not isHeartBeatPlayed(),
 * it opens BothLikeActivity for the card and then sends a heartbeat request for the card's uid,
 * while null data does nothing.
 */
package com.galleza.soulmatch

import app.http.api.HomepageApi
import app.network.intercept.ApiResult
import com.cynorex.network.suspendApi
import com.galleza.soulmatch.bean.VoiceCardFeedBean
import com.galleza.soulmatch.http.LikeCardBean
import com.galleza.soulmatch.util.reqSupervisorScope

/**
 * description: 喜欢卡片后的回调
 */
class LikeCardCallback(private val fragment: VoiceCardFeedItemFragment,
                       private val data: VoiceCardFeedBean) : (ApiResult<LikeCardBean>) -> Unit {

    override fun invoke(result: ApiResult<LikeCardBean>) {
        result.data?.apply {
            if (!isHeartBeatPlayed() && isLikeEach()) {
                BothLikeActivity.start(fragment.activity, data)
                fragment.reqSupervisorScope(HomepageApi::class.java, {
                    // A null uid is sent as 0, and the success handler is left empty.
                    suspendApi<ApiResult<*>> { sendHeartbeat(data.uid ?: 0, it) }
                }, success = {

                })
            }
        }
    }
}
