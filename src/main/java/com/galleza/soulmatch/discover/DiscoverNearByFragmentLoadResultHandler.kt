/*
 * Handles a nearby recommendation response. It keeps users matching the requested gender and gives
 * each user without a token a recommendation id built from its list position. It hands the list to
 * the fragment and re-enables requests. In the background it caches forced results under the same
 * uid_gender key that the cache loader reads.
 */
package com.galleza.soulmatch.discover

import androidx.lifecycle.lifecycleScope
import app.log.Logger2
import app.login.UserManager
import app.network.intercept.ApiResult
import com.galleza.soulmatch.buildLogMessage
import com.galleza.soulmatch.discovery.DiscoveryBehaviorWrapper
import com.galleza.soulmatch.model.ApiUserRecommendBean
import com.galleza.soulmatch.util.toJson2
import kotlin.jvm.internal.Lambda
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Implements the one-argument function type so it can be passed directly as the callback for the
 * API result.
 */
internal class DiscoverNearByFragmentLoadResultHandler(
    private val fragment:DiscoverNearByFragment,
    private val gender:Int,
    private val force: Boolean
) : Lambda<Unit>(1), (ApiResult<ApiUserRecommendBean>) -> Unit {

    /**
     * When appending, positions continue from the current list. With force false and 20 items
     * shown, the third filtered user gets position 22; with force true, numbering restarts at 0.
     * If the response carries no user list, the adapter's current items are passed on instead.
     */
    override fun invoke(result: ApiResult<ApiUserRecommendBean>) {
        Logger2.info(buildLogMessage("nearby from net:${result.data?.users?.size}"))
        //加载到的内容
        val users = result.data?.users?.filter {
            // -1 accepts every gender
            gender == -1 || it.gender == gender
        }?.also { filtered ->
            val discoverType = "discNear"
            (if (force) 0 else fragment.adapter.itemCount)
                .let { positionOffset ->
                    filtered.forEachIndexed { index, user ->
                        if (user.token.isNullOrBlank()) user.token =
                            DiscoveryBehaviorWrapper.RecommendIdBuilder.buildRecId(
                                discoverType,
                                position = (index + positionOffset).toString()
                            )
                    }
                }
        } ?:
        //降级使用原有列表
        fragment.adapter.items

        Logger2.info(buildLogMessage("nearby from filter net:${fragment.adapter.itemCount}"))
        fragment.onDataArrival(users, force)
        fragment.canRequest = true
        Logger2.info(buildLogMessage("nearby from arrival:${fragment.canRequest}"))
        // Only a non-empty forced result, one that replaces the whole list, is written to the
        // cache. The write runs on the IO dispatcher to keep JSON serialisation off the main
        // thread.
        fragment.lifecycleScope.launch(Dispatchers.IO) {
            if (users.isNotEmpty()) {
                if (force) {//覆盖请求的内容才会缓存识别
                    fragment.cache.putValue(
                        UserManager.ins().uid.toString() + "_" + gender,
                        false,
                        users.toJson2()
                    )
                }
            }
        }
    }

}
