/*
 * Loads the cached online-user array from preferences under online_user_list, sets hasRead to 0 on
 * its first entry only, and writes the array back with commitEdits. Later entries keep their
 * stored values.
 */
package com.galleza.soulmatch.message

import app.json.JsonUtils
import com.galleza.soulmatch.bean.UserOnlineBean
import prefs.PreferenceHelper

// Marks the first cached online user as read
internal object OnlineUserListUpdate : Function0<Unit> {
    override fun invoke() {
        val online = JsonUtils.fromJsonClass<Array<UserOnlineBean>>(
            PreferenceHelper.getInstance().getString("online_user_list", ""),
            Array<UserOnlineBean>::class.java
        )
        if (!online.isNullOrEmpty()) {
            online[0].hasRead = 0
        }
        PreferenceHelper.getInstance().putString("online_user_list", JsonUtils.toJson(online))
        PreferenceHelper.getInstance().commitEdits()
    }
}
