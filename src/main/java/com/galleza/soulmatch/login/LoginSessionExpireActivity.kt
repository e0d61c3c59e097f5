/*
 * Shows a session-expired screen that the user can leave only by confirming. Builder starts it
 * with an optional message, and onCreate shows that message only when it is not blank. Confirming
 * logs the user out and asks the LoginRouter service for the login dialog. On open, a
 * still-logged-in user's appeal status is fetched once and its result is toasted.
 */
package com.galleza.soulmatch.login

import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.galleza.localmeet.R
import com.galleza.soulmatch.base.BaseActivity
import com.galleza.soulmatch.buildLogMessage
import com.galleza.soulmatch.observeOnce
import core.app.main.login.AppealStatus
import app.cache.attachToView
import lib.base.kit.business.router.ServiceProvider
import app.lib.common.service.router.login.LoginRouter
import app.login.UserManager
import app.log.Logger2
import app.click.ClickGuard
import app.global.ToastUtil
import kotlinx.android.synthetic.main.activity_login_session_expire.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class LoginSessionExpireActivity : BaseActivity() {

    /**
     * Content defaults to "", which leaves the layout's own text in place.
     */
    class Builder @JvmOverloads constructor(val context: Context, val content: String = "") {
        fun start() {
            val intent = Intent(context, LoginSessionExpireActivity::class.java)
            intent.putExtra("content", content)
            if (context is Application) {
                // A new-task flag is added only when the context is an Application.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_session_expire)
        val content = intent.getStringExtra("content") ?: ""
        if (content.isNotBlank()) {
            txt_content.text = content
        }

        btn_confirm.setOnClickListener { view ->
            if (ClickGuard.isFastClick(view)) return@setOnClickListener
            GlobalScope.launch(Dispatchers.Main) {
                logoutToLogin()
            }.attachToView(view)
        }

        checkUserStatus()
    }

    fun checkUserStatus() {
        val userManager = UserManager.ins()
        if (userManager.isLoggedIn()) {
            val userId = userManager.uid
            // Only the first status emission is handled, and any exception raised while showing
            // the toast is swallowed.
            AppealStatus.loginStatus(userId).observeOnce {
                Logger2.info(buildLogMessage("LoginCheckModule account ban"))
                try {
                    if (it.data != null) {
                        ToastUtil.show(it.data?.result)
                    }
                } catch (ignore: Exception) {
                }
            }
        }
    }

    fun logoutToLogin() {
        // Logout runs before the login dialog is requested.
        UserManager.ins().logout()
        Logger2.debug(buildLogMessage("new LogOutEvent(true)"))
        ServiceProvider.getService(LoginRouter::class.java).showLoginDialog(this, "SESSION_EXPIRE")
    }

    override fun isStatusBarColorTransparent(): Boolean = true

    // Back is ignored; the session can only be left through the confirm button.
    override fun onBackPressed() {
    }
}
