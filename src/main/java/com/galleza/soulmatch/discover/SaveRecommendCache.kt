/*
 * Stores a forced refresh's recommendations as JSON under uid_gender, the same key loadFromCache
 * reads.
 */
package com.galleza.soulmatch.discover

import app.login.UserManager
import com.galleza.soulmatch.model.UserRecommendBean
import com.galleza.soulmatch.util.toJson2

/*
 * 按用户和性别缓存本次刷新得到的推荐列表
 */
internal fun saveRecommendCache(
    fragment: DiscoverListFragment,
    data: List<UserRecommendBean>,
    force: Boolean,
    gender: Int
) {
    // 保存缓存到本地
    if (force && data.isNotEmpty()) {
        // Paged loads and empty lists are not written, so the cache keeps the last non-empty
        // forced list.
        fragment.cache.putValue(
            "${UserManager.ins().uid}_$gender",
            false, data.toJson2()
        )
    }
}
