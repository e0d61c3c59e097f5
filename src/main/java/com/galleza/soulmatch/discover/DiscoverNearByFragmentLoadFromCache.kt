/*
 * Restores the nearby list from a cached JSON string keyed by the current user's id and gender. It
 * parses the list with Gson and passes the users to the fragment only while the fragment's adapter
 * is still empty.
 */
package com.galleza.soulmatch.discover

import app.env.AppEnv
import app.log.Logger2
import app.login.UserManager
import androidx.lifecycle.lifecycleScope
import com.galleza.soulmatch.buildLogMessage
import com.galleza.soulmatch.model.UserRecommendBean
import com.galleza.soulmatch.util.getGson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal fun DiscoverNearByFragment.loadFromCache(gender: Int) {
    // The key matches the one the network result handler writes, so uid 42 with gender 1 reads
    // "42_1".
    val json = cache.getValue(
        UserManager.ins().uid.toString() + "_" + gender,
        ""
    )
    val listType: Type =
        object : TypeToken<List<UserRecommendBean>>() {}.type
    // Malformed JSON is caught and turned into null, so a broken entry is skipped instead of
    // crashing; it is logged only in debug builds.
    val users = try {
        getGson().fromJson<List<UserRecommendBean>?>(json, listType)
    } catch (e: Exception) {
        if (AppEnv.isDebug) Logger2.error(e.toString())
        null
    }
    users?.let {
        // The item count is checked on the main thread at delivery time, not when parsing started.
        lifecycleScope.launch(Dispatchers.Main) {
            Logger2.info(buildLogMessage("nearby from cache:" + adapter.itemCount))
            // the cache only fills an empty list
            if (adapter.itemCount <= 0) {
                onDataArrival(users, false)
            }
        }
    }
}
