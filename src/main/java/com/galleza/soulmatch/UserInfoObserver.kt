/*
 * Reacts to each user model update by loading the avatar and copying the user's field values into
 * the edit list's items. The raw JSON is parsed into a map, and each item's value is looked up
 * there by its key. Each item also gets its picker list and default index from the matching
 * property entry. The list is refreshed only when at least one displayed value was set.
 */
package com.galleza.soulmatch

import androidx.lifecycle.Observer
import app.env.AppEnv
import com.galleza.localmeet.R
import app.log.Logger2
import com.galleza.soulmatch.http.UserPropertyBean
import com.galleza.soulmatch.repository.entity.UserModelEntity
import com.galleza.soulmatch.util.getGson
import com.galleza.soulmatch.util.loadAvatar
import com.galleza.soulmatch.util.toJson2
import com.google.gson.internal.LinkedTreeMap
import com.quavatro.cyvozo.fresco.widget.SafetySimpleDraweeView

class UserInfoObserver(
    private val fragment: UserInfoEditFragment,
    private val propertyMap: Map<String, Any?>,
) : Observer<UserModelEntity> {
    override fun onChanged(entity: UserModelEntity) {
        fragment.requireView().findViewById<SafetySimpleDraweeView>(R.id.userInfoAvatar).loadAvatar(
            entity.portrait,
            entity.gender,
            true
        )
        // A parse error is logged only in debug builds, and a null result falls back to an empty
        // map, so no item gets a value.
        val infoMap: Map<*, *> = try {
            getGson().fromJson(entity.rawString, LinkedTreeMap::class.java)
        } catch (e: Exception) {
            if (AppEnv.isDebug) {
                Logger2.d(e.toString())
            }
            null
        } ?: emptyMap<String, Any?>()
        var changed = false
        for (infoItem in UserInfoEditFragment.getInfoItemsOf(fragment)) {
            val key = infoItem.key
            val value = infoMap[key]
            val display = value?.let { UserInfoEditFragment.formatValueOf(fragment, key, it) }
            // The property entry is turned back into JSON and parsed as UserPropertyBean; a
            // failure gives null and leaves list and default unchanged.
            val propData = propertyMap[key]?.let {
                it.toJson2()
            }
            val property = propData?.let {
                try {
                    getGson().fromJson(it, UserPropertyBean::class.java)
                } catch (e: Exception) {
                    if (AppEnv.isDebug) {
                        Logger2.d(e.toString())
                    }
                    null
                }
            }
            // A missing or blank formatted value leaves the item's earlier value and flag alone.
            if (!display.isNullOrBlank()) {
                infoItem.data.changed = true
                infoItem.data.value = display
                changed = true
            }
            property?.let {
                // A null list becomes empty and a null default becomes 0, even when the item got
                // no value.
                infoItem.list = it.list ?: emptyList()
                infoItem.default = it.default ?: 0
            }
        }
        // Updates that only change the list or default do not trigger a refresh.
        if (changed) {
            UserInfoEditFragment.refreshInfoListOf(fragment)
        }
    }
}
