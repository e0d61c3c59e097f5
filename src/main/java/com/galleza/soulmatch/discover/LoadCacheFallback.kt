/*
 * Shows cached recommendations only while the adapter is empty, so cache never replaces items
 * already loaded.
 */
package com.galleza.soulmatch.discover

import app.log.Logger2
import com.galleza.soulmatch.buildLogMessage
import com.galleza.soulmatch.model.UserRecommendBean

/**
 *  仅当列表为空时展示缓存数据
 */
internal fun DiscoverListFragment.applyCacheFallback(cacheList: List<UserRecommendBean>) {
    Logger2.info(buildLogMessage("recommend from cache:${adapter.itemCount}"))
    if (adapter.itemCount <= 0) {
        // Force is false here.
        onDataArrival(cacheList, false)
    }
}
