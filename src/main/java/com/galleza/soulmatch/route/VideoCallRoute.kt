/*
 * For a numeric "other" parameter, checks through CallingApi whether a call with that user is
 * waiting. If no call is waiting and no one-to-one video call is active, it opens the message
 * route for that user. callback gets true straight away, before the check returns and whatever it
 * finds.
 */
package com.galleza.soulmatch.route

import android.app.Application
import android.content.Context
import android.net.Uri
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.galleza.soulmatch.RouterComponent
import com.galleza.soulmatch.buildLogMessage
import com.galleza.soulmatch.link.VideoLinkOne2OneActivity
import com.galleza.soulmatch.observeOnce
import i.f.c.link.api.CallingApi
import app.route.BaseRoute
import app.route.MessageRoute
import app.context.AppContext
import app.log.Logger2

class VideoCallRoute : BaseRoute() {

    override fun getPageName(): String {
        return "videocall"
    }

    override fun isEnabled(): Boolean {
        return true
    }

    override fun handle(context: Context, uri: Uri, data: Any?, callback: MutableLiveData<Boolean?>) {
        Logger2.info(buildLogMessage("uri = $uri"))
        val other = uri.getQueryParameter("other") ?: ""
        // A missing or non-numeric "other" skips the check without a toast, and the route still
        // reports true.
        if (other.isNotBlank() && TextUtils.isDigitsOnly(other)) {
            val otherId = other.toInt()
            CallingApi.checkWaitStatus(otherId).observeOnce {
                // A failed request or missing data ends quietly and nothing is opened.
                if (!it.success) return@observeOnce
                val bean = it.data ?: return@observeOnce
                Logger2.info(buildLogMessage("hasCall=${bean.hasCall()}, linking=${VideoLinkOne2OneActivity.isInCall}"))
                if (!bean.hasCall() && !VideoLinkOne2OneActivity.isInCall) {
                    val cxt: Application = AppContext.getApplication()
                    RouterComponent.startRouterActivity(cxt, MessageRoute.create(otherId))
                }
            }
        }
        // This is posted before observeOnce fires, so true does not mean the message page was
        // opened.
        callback.postValue(true)
    }
}
