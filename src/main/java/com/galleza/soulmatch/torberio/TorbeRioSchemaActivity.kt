package com.galleza.soulmatch.torberio

import android.app.Application
import android.content.Context
import android.os.Bundle
import app.log.Logger2
import app.login.UserManager
import com.galleza.soulmatch.RouterComponent
import com.galleza.soulmatch.base.BaseActivity
import com.galleza.soulmatch.buildLogMessage
import com.quavatro.cyvozo.network.http.DefaultSubscriber
import share.report.ShareReporter

/**
 * Entry of a shared H5 link that opened the app (host "torberio"): reports the share it came
 * from and routes the app link it carries. No layout.
 */
class TorbeRioSchemaActivity : BaseActivity() {

    companion object {
        /**
         * params: link (the app link to open), share_id, h5_url, channel, feature, type.
         */
        fun open(context: Context, params: Map<String, String>) {
            val link = params["link"] ?: ""
            Logger2.info(buildLogMessage("share link=$link"))
            ShareReporter.INSTANCE.reportShare(
                params["share_id"] ?: "",
                link,
                params["h5_url"] ?: "",
                params["channel"] ?: "",
                params["feature"] ?: "",
                !UserManager.ins().isLoggedIn,
                params["type"] ?: ""
            ).subscribe(DefaultSubscriber("share report fail"))
            if (link.isNotBlank()) {
                RouterComponent.startRouterActivity(context.applicationContext as Application, link)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val uri = intent.data
        if (uri != null) {
            open(this, uri.queryParameterNames.associateWith { uri.getQueryParameter(it) ?: "" })
        }
        finish()
    }
}
