/*
 * Fetches the user-info setting JSON and parses it into a map. On the main thread it then attaches
 * a UserInfoObserver carrying that map to the view model's user info.
 */
package com.galleza.soulmatch

import app.channel.ChannelUtil
import app.http.api.UserInfoApi
import com.galleza.soulmatch.networkretrofit.StringDataBean
import com.cynorex.network.suspendApi
import com.galleza.soulmatch.util.getGson
import com.google.gson.internal.LinkedTreeMap
import com.cynorex.network.RetrofitManager
import app.log.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal suspend fun loadPropertyMap(fragment: UserInfoEditFragment, scope: CoroutineScope) {
    // On error the fragment's cached copy is used, and a null data field becomes an empty string.
    val ret = RetrofitManager.requestSync(
        UserInfoApi::class.java,
        { suspendApi<StringDataBean> { c -> it.getUserInfoSetting(c) } },
        onResponse = { it.data ?: "" },
        onError = { UserInfoEditFragment.readUserInfoCacheOf(fragment) },
        acceptCodes = { it.errorCode == 0 }
    )
    var map: Map<*, *> = emptyMap<String, String>()
    try {
        // Empty input, a null parse result or a parse exception all leave the map empty.
        map = getGson().fromJson(ret ?: "", LinkedTreeMap::class.java) ?: emptyMap<String, String>()
    } catch (e: Exception) {
        if (ChannelUtil.useHostSwitch) {
            Logger.d(e.toString())
        }
    }

    scope.launch(Dispatchers.Main) {
        // The fragment must still be added and have a view, because viewLifecycleOwner throws when
        // there is no view.
        if (fragment.isAdded && !fragment.isDetached) {
            val profile = fragment.view
            if (profile != null) {
                fragment.viewModel.userInfo.observe(fragment.viewLifecycleOwner,
                    UserInfoObserver(fragment, map as Map<String, Any?>)
                )
            }
        }
    }
}
