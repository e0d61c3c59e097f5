/*
 * Reads the JSON list saved under uid_gender, parses it with Gson and passes the list to
 * applyCacheFallback on the main thread.
 */
package com.galleza.soulmatch.discover

import androidx.lifecycle.lifecycleScope
import app.log.Logger2
import app.channel.ChannelUtil
import app.login.UserManager
import com.galleza.soulmatch.model.UserRecommendBean
import com.galleza.soulmatch.util.getGson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 读取上次保存的推荐列表缓存
 */
internal fun DiscoverListFragment.loadFromCache(gender: Int) {
    val jsonStr = cache.getValue("${UserManager.ins().uid}_$gender", "")
    val recommendListType = UserRecommendListType().type
    // A parse failure yields null, logged only when ChannelUtil.useHostSwitch is set, and a null
    // list skips the fallback.
    val list = try {
        getGson().fromJson<List<UserRecommendBean>>(jsonStr, recommendListType)
    } catch (t: Exception) {
        if (ChannelUtil.useHostSwitch)
            Logger2.error("$t")
        null
    }
    if (list != null) {
        // Main is used because applyCacheFallback reads the adapter and updates the list.
        lifecycleScope.launch(Dispatchers.Main) { applyCacheFallback(list) }
    }
}
