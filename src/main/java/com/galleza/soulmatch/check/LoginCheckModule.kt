/*
 * Checks whether the user may go on, as one PermissionRequester step. A visitor gets the login
 * overlay. For a logged-in user, the step first asks for the account's appeal status, then checks
 * the login session through SplashViewModel. The step posts true to nextFlag when it shows a
 * blocking UI (login overlay, ban, expired session screen). It posts false when the session is
 * valid or the session check fails.
 */
package com.galleza.soulmatch.check

import android.app.Activity
import android.net.Uri
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import arch.viewmodel.SharedViewModels
import app.global.ToastUtil
import app.login.UserManager
import i.f.c.permission.PermissionRequester
import core.app.main.login.AppealStatus
import com.galleza.soulmatch.buildLogMessage
import com.galleza.soulmatch.login.LoginSessionExpireActivity
import com.galleza.soulmatch.observeOnce
import com.galleza.soulmatch.splash.model.SplashViewModel
import app.base.core.common.context.GlobalContext
import app.log.Logger2
import lib.base.kit.business.router.ServiceProvider
import app.lib.common.service.router.login.LoginRouter

class LoginCheckModule : PermissionRequester() {
    override fun request(activity: Activity, nextFlag: MutableLiveData<Boolean>, uri: Uri?) {
        val userManager = UserManager.ins()
        if (userManager.isLoggedIn) {
            // observeOnce takes one result only; a failed status request goes on to the session
            // check rather than counting as a ban.
            AppealStatus.loginStatus(UserManager.ins().uid).observeOnce(observer@{ result ->
                if (!result.isSuccess) {
                    checkLogin(nextFlag)
                    return@observer
                }

                if (result?.data?.isBan() == true) {
                    Logger2.info(buildLogMessage("LoginCheckModule account ban"))
                    try {
                        // The server's text is shown only when status is 1 and the text is not
                        // empty; an exception here is swallowed so a banned account still posts
                        // true.
                        if (result?.data?.status == 1 && !TextUtils.isEmpty(result?.data?.result)) {
                            ToastUtil.show(result?.data?.result)
                        }
                    } catch (ignore: Exception) {
                    }
                    nextFlag.postValue(true)
                    return@observer
                }
                checkLogin(nextFlag)
            })
        } else {
            // Not logged in: the overlay is shown with "VISITOR" and true is posted.
            ServiceProvider.getService(LoginRouter::class.java).showLoginOverlay(activity, "VISITOR")
            Logger2.debug(buildLogMessage("去登陆"))
            nextFlag.postValue(true)
        }

    }

    private fun checkLogin(nextFlag: MutableLiveData<Boolean>) {
        Logger2.debug(buildLogMessage("[CheckSession] checking"))
        // checkLogin takes no activity, so the view model is obtained through the application.
        val viewModel = SharedViewModels.factory.createForApplication(GlobalContext.getApplication()).get(SplashViewModel::class.java)

        val sessionId = UserManager.ins().loginSessionId

        viewModel.checkLoginSession(sessionId).observeOnce { network ->
            if (!network.isSuccess) {
                Logger2.error(buildLogMessage("[CheckSession] request check session error [" + network.error_msg + "]"))
                nextFlag.postValue(false)
                return@observeOnce
            }
            if (!network.is_expire) {
                Logger2.info(buildLogMessage("[CheckSession] session not expire"))
                nextFlag.postValue(false)
                return@observeOnce
            }
            Logger2.info(buildLogMessage("[CheckSession] session expire"))
            Logger2.info("jdoe", "入口33333")

            val app = GlobalContext.getApplication()
            // The expired-session screen is started with the application context before true is
            // posted.
            LoginSessionExpireActivity.Builder(app).start()
            nextFlag.postValue(true)
        }
    }
}
