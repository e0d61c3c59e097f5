/*
 * Shows a banned account a screen it can leave only by appealing or logging out, since the back
 * key is ignored. The appeal button finds a numeric user id and asks AppealStatus whether an
 * appeal already exists. It then shows a notice or opens the appeal web page for a result. An OK
 * result from that page, or either other button, logs out and opens the login dialog.
 */
package com.galleza.soulmatch.login

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.galleza.soulmatch.R
import com.galleza.soulmatch.base.BaseActivity
import com.galleza.soulmatch.buildLogMessage
import com.galleza.soulmatch.observeOnce
import com.quavatro.cyvozo.common.widget.webkit.InKeWebActivity
import com.quavatro.cyvozo.mechanism.network.H5Url
import com.quavatro.cyvozo.mechanism.servicecenter.webservice.WebKitParam
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import core.app.main.login.AppealStatus
import app.cache.attachToView
import app.click.ClickGuard
import app.global.ToastUtil
import app.log.Logger2
import lib.base.kit.business.router.ServiceProvider
import app.lib.common.service.router.login.LoginRouter
import app.login.UserManager

class AccountBanActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.galleza.localmeet.R.layout.activity_account_ban)

        // Each button ignores clicks that ClickGuard.isFastClick flags, then runs its action in a
        // main-dispatcher coroutine passed to attachToView with the tapped view.
        findViewById<TextView>(R.id.btn_appeal).setOnClickListener { view ->
            if (ClickGuard.isFastClick(view)) {
                return@setOnClickListener
            }
            GlobalScope.launch(Dispatchers.Main) {
                checkAppeal()
            }.attachToView(view)
        }
        findViewById<TextView>(R.id.btn_cancel).setOnClickListener { view ->
            if (ClickGuard.isFastClick(view)) {
                return@setOnClickListener
            }
            GlobalScope.launch(Dispatchers.Main) {
                logout()
            }.attachToView(view)
        }
        // This view and the cancel button both call logout, so either leaves the screen the same
        // way.
        findViewById<TextView>(R.id.accountBanKnown).setOnClickListener { view ->
            if (ClickGuard.isFastClick(view)) {
                return@setOnClickListener
            }
            GlobalScope.launch(Dispatchers.Main) {
                logout()
            }.attachToView(view)
        }

    }

    override fun isStatusBarColorTransparent() = true

    /**
     * Not calling super makes the back key do nothing.
     */
    override fun onBackPressed() {
        return
    }

    private fun checkAppeal() {
        var uid: String? = null
        if (intent != null && intent.extras != null) {
            uid = intent.extras?.getString("user_id")
        }
        // The extra is kept only when it is non-empty and all digits; otherwise the current user's
        // uid is used, so uid is never null here and the let block always runs.
        if (TextUtils.isEmpty(uid) || !TextUtils.isDigitsOnly(uid)) {
            // 没有有效的 user_id 时，使用当前登录用户的 uid
            uid = UserManager.ins().uid.toString()
        }
        uid?.let { uidStr ->
            val uid = uidStr.toInt()
            AppealStatus.checkAppealStatus(uid).observeOnce {
                // A failed check shows the network tip toast and opens nothing.
                if (!it.isSuccess) {
                    ToastUtil.show(resources.getString(com.galleza.localmeet.R.string.net_tips))
                    return@observeOnce
                }
                val bean = it.data
                // Status 1 shows the notice; a null body falls through to opening the appeal page.
                if (bean != null && bean.hasAppeal()) {
                    showAppealBanNotice()
                } else {
                    val webKitParam = WebKitParam(H5Url.USER_APPEAL.url, true)
                    // Any "uid=0" text in the URL becomes the resolved id, e.g. "uid=12345"; a URL
                    // without it stays unchanged.
                    webKitParam.url = webKitParam.url.replace("uid=0", "uid=$uidStr")
                    InKeWebActivity.openLinkWithResult(this@AccountBanActivity, webKitParam, 37780)
                }
            }
        }
    }

    private fun showAppealBanNotice() {
        val toastLayout = findViewById<LinearLayout>(R.id.accountToastLayout)
        toastLayout.visibility = View.VISIBLE
        val notityLayout = findViewById<LinearLayout>(R.id.accountNotify)
        notityLayout.visibility = View.INVISIBLE
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result for request code 37780, the one used to open the appeal page, logs
        // out.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 37780) {
                logout()
            }
        }
    }

    /**
     * Clears the session through UserManager, logs a line, then shows the login dialog with the
     * SESSION_EXPIRE reason.
     */
    private fun logout() {
        (UserManager.ins()).logout()
        Logger2.log(buildLogMessage("new LogOutEvent(true)"))
        ServiceProvider.getService(LoginRouter::class.java).showLoginDialog(this, "SESSION_EXPIRE")
    }
}
