/*
 * Handles a recommendation network result by filtering users by gender and giving position-based
 * rec ids to users without a token. It then hands the list to the fragment, sets readyToLoad and
 * saves the list to cache on IO.
 */
package com.galleza.soulmatch.discover

import androidx.lifecycle.lifecycleScope
import app.log.Logger2
import app.network.intercept.ApiResult
import com.galleza.soulmatch.buildLogMessage
import com.galleza.soulmatch.discovery.DiscoveryBehaviorWrapper
import com.galleza.soulmatch.model.ApiUserRecommendBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 网络请求完成的回调函数
 */
internal class RecommendResultHandler(
    private val fragment: DiscoverListFragment,
    private val gender: Int,
    private val force: Boolean
) : (ApiResult<ApiUserRecommendBean>) -> Unit {

    override fun invoke(res: ApiResult<ApiUserRecommendBean>) {
        Logger2.info(buildLogMessage("recommend from net:${res.data?.users?.size}"))
        // Gender -1 keeps every user, and any other value keeps only matching users. If data or
        // users is null, the adapter's current items are used instead.
        val data = res.data?.users?.filter { u -> (gender == -1 || u.gender == gender) }
            ?.let { filteredData ->
                val offset = if (force) 0 else fragment.adapter.itemCount
                /**
                 * 为没有token的条目按列表位置生成rec_id
                 */
                filteredData.forEachIndexed { position, u ->
                    val token = u.token
                    // Positions continue from the item count unless force is set. With 20 items
                    // shown and force false, the third user gets position 22.
                    if (token.isNullOrBlank())
                        u.token = DiscoveryBehaviorWrapper.RecommendIdBuilder.buildRecId("discRec", position = "${position + offset}")
                }
                filteredData
            } ?: fragment.adapter.items

        Logger2.info(buildLogMessage("recommend from filter net:${fragment.adapter.itemCount}"))

        fragment.onDataArrival(data, force)
        // Set only after onDataArrival has applied this result.
        fragment.readyToLoad = true

        Logger2.info(buildLogMessage("recommend from arrival:${fragment.readyToLoad}"))
        // Saving runs on IO. saveRecommendCache stores only forced, non-empty lists.
        fragment.lifecycleScope.launch(Dispatchers.IO) {
            saveRecommendCache(fragment, data, force, gender)
        }
    }

}
