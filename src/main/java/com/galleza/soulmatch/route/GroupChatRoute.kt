/*
 * Opens the group chat for a numeric live_id query parameter and forwards the result from
 * gotoGroupChat to callback. A missing or non-numeric id shows a toast and posts false.
 */
package com.galleza.soulmatch.route

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.galleza.soulmatch.GroupChatActivity
import com.galleza.soulmatch.buildLogMessage
import app.route.BaseRoute
import app.global.ToastUtil
import app.log.Logger2

class GroupChatRoute : BaseRoute() {

    override fun getPageName(): String {
        return "groupchat"
    }

    override fun isEnabled(): Boolean {
        return true
    }

    override fun handle(context: Context, uri: Uri, data: Any?, callback: MutableLiveData<Boolean?>) {
        val liveId = uri.getQueryParameter("live_id") ?: ""
        // isDigitsOnly accepts an empty string, so the blank check is required.
        if (liveId.isBlank() || !TextUtils.isDigitsOnly(liveId)) {
            Logger2.warn(buildLogMessage("GroupChatRoute liveId get fail"))
            ToastUtil.show("未发现群聊id，跳转失败")
            callback.postValue(false)
            return
        }
        GroupChatActivity.gotoGroupChat(context, liveId.toInt()) {
            // The value is posted as received, with no null filtering, unlike the detail route.
            callback.postValue(it)
        }
    }
}
