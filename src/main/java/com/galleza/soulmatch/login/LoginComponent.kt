/*
 * Wires the login module into the app and reports app-level heartbeats. On attach it registers a
 * LoginRouter provider whose navigator combines LoginEventHandler, which handles navigation, with
 * LoginPlatformCallback, which forwards tracking events. Each heartbeat sends a tracking record
 * and then an enterApp request whose outcome is only logged. LoginEventHandler either routes home
 * and finishes the calling screen, opens web pages for phone binding and risk checks, or opens the
 * ban screen.
 */
package com.galleza.soulmatch.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.fragment.app.FragmentActivity
import com.galleza.soulmatch.RouterComponent
import com.galleza.soulmatch.base.AppStateComponent
import app.network.intercept.ApiResult
import com.cynorex.network.RetrofitManager
import com.cynorex.network.suspendApi
import com.quavatro.cyvozo.base.utils.guava.Suppliers
import com.quavatro.cyvozo.common.widget.webkit.InKeWebActivity
import com.quavatro.cyvozo.entity.account.RiskVerifyModel
import com.quavatro.cyvozo.mechanism.servicecenter.webservice.WebKitParam
import com.quavatro.cyvozo.mechanism.track.Trackers
import com.quavatro.cyvozo.mechanism.track.codegen.TrackBasicHeartbeat
import social.api.HallApi
import app.component.BaseComponent
import app.message.MessageDispatcher
import lib.base.kit.business.router.ServiceProvider
import app.lib.common.service.router.login.LoginRouter
import tracking.LoginTracker
import app.log.Logger2
import app.base.core.common.context.GlobalContext
import app.base.util.function.Supplier2
import track.batch.TrackSession
import app.login.api.LoginNavigator
import app.login.api.LoginNavigatorImpl
import app.login.tracker.LoginTrackerListener
import androidx.lifecycle.Observer as LiveDataObserver

class LoginComponent : BaseComponent() {

    override fun attach(context: Context) {
        super.attach(context)
        // The shared factory is wrapped for synchronized access and memoized, so the
        // LoginNavigatorImpl it builds is reused across lookups rather than rebuilt each time.
        ServiceProvider.register(LoginRouter::class.java, Suppliers.memoize(Suppliers.synchronizedSupplier(LoginModuleFactory.instance)))
    }

    override fun reportHeartbeat() {
        super.reportHeartbeat()

        // Duration and error code are fixed at "0" and the location fields are left empty, so only
        // the action changes between heartbeats.
        val track = TrackBasicHeartbeat()
        track.action = getActionType().toString()
        track.duration_ms = "0"
        track.errcode = "0"
        track.latitude = ""
        track.longitude = ""
        Trackers.sendTrackData(track)

        // The enterApp request follows every heartbeat.
        sendAppReadyEvent()
    }

    fun getActionType(): Int {
        // This returns 1 while TrackSession reports the app in the foreground, otherwise 2.
        return if (TrackSession.isForeground()) 1 else 2
    }

    fun sendAppReadyEvent() {
        // The first lambda receives the HallApi instance and bridges enterApp to its continuation;
        // the success and failure lambdas only log, so neither outcome changes any state.
        RetrofitManager.request(HallApi::class.java,
                {
                    suspendApi<ApiResult<Any>> { continuation -> it.enterApp(continuation) }
                },
                {
                    Logger2.info("LoginComponent --> onEnterApp success")
                },
                {
                    Logger2.info("LoginComponent --> onEnterApp failed")
                })
    }

    /**
     * Each get() builds a new navigator; how often that happens depends on the memoizing wrapper
     * registered in attach.
     */
    class LoginModuleFactory : Supplier2<LoginNavigatorImpl> {

        companion object {
            val instance = LoginModuleFactory()
        }

        override fun get(): LoginNavigatorImpl {
            return LoginNavigatorImpl(LoginEventHandler(), LoginPlatformCallback())
        }

        /**
         * Each callback is passed unchanged to the matching LoginTracker method.
         */
        class LoginPlatformCallback : LoginTrackerListener {
            override fun onLoginClick(platform: String) {
                LoginTracker.trackLoginClick(platform)
            }

            override fun onAuthPhone(status: String, res: String?, from: String) {
                LoginTracker.trackLoginAuthPhone(status, res, from)
            }

            override fun onLoginResult(platform: String, status: Int, errorCode: Int, result: String?, from: String) {
                LoginTracker.trackLoginResult(platform, status, errorCode, result, from)
            }

            override fun onLoginOpen(get: String, from: String) {
                LoginTracker.trackLoginOpen(get, from)
            }

            override fun onAuthThird(platform: String, status: Int, res: String?, from: String) {
                LoginTracker.trackLoginAuthThird(platform, status, res, from)
            }
        }

        class LoginEventHandler : LoginNavigator {

            override fun showPhoneBind(context: Context, url: String, title: String) {
                // The bind page opens in the in-app web view with long press turned off.
                val webParam = WebKitParam(url, false, title)
                webParam.canLongClick = false
                InKeWebActivity.openLinkNoLimit(context, webParam)
            }

            override fun showLoginDialogWithFlags(context: Context, loginType: String, anonymousLogin: Boolean, msg: String) {
                // loginType, anonymousLogin and msg are not used by this method.
                val foregroundActivity = AppStateComponent.foregroundActivity
                foregroundActivity?.let {
                    // When a foreground activity exists, the given context is finished only after
                    // navigateHome's LiveData emits, so the home screen is requested before the
                    // caller closes.
                    RouterComponent.navigateHome(foregroundActivity).observe(foregroundActivity as FragmentActivity, FinishActivityObserver(context))
                }
                        ?: run {
                            // With no foreground activity, the router activity starts from the
                            // application context with an empty route, and the context is finished
                            // at once.
                            RouterComponent.startRouterActivity(GlobalContext.getApplication(), "")
                            if (context is Activity && !context.isFinishing) {
                                context.finish()
                            }
                        }
                // Message 1001 is sent on both branches.
                MessageDispatcher.instance.sendMessage(1001, 0, 0, null)
            }

            override fun showRiskVerify(context: Context, riskData: RiskVerifyModel) {
                Logger2.info("account risk control data: $riskData")
                // A blank action falls back to standby; for example, action "" with standby "s"
                // and msg "m" yields "s&msg=m".
                val link = if (riskData.action.isNotBlank()) riskData.action else riskData.standby
                RouterComponent.startRouterActivity(GlobalContext.getApplication(), "$link&msg=${riskData.msg}")
            }

            override fun showLoginError(context: Context, errorCode: Int) {
                // The login answer of a banned account (2006) hands on its uid: the ban screen
                // appeals for it or logs out.
                Logger2.info("account ban userId: $errorCode")
                val intent = Intent(context, AccountBanActivity::class.java).putExtra("user_id", errorCode.toString())
                // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a
                // non-Activity context.
                if (context !is Activity) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                context.startActivity(intent)
            }

            private class FinishActivityObserver(private val context: Context) : LiveDataObserver<Boolean> {
                /**
                 * Any emission finishes the activity, whether the value is true, false or null.
                 */
                override fun onChanged(t: Boolean?) {
                    if (context is Activity && !context.isFinishing) {
                        context.finish()
                    }
                }
            }
        }
    }
}
