/*
 * Handles an incoming call push. It asks the server whether a call is waiting for the current
 * user, right away in the foreground or, in the background, once the app comes back to the
 * foreground. In the background, for a push not sent by the current user, it also posts a system
 * notification and/or a float-window invite. The status check either opens the one-to-one call
 * screen or starts the incoming-call alert. Both paths call MatchManager.notifyLinkResult(true).
 */
package com.galleza.soulmatch.business.push.handler

import android.text.TextUtils
import app.base.core.common.context.GlobalContext
import app.log.Logger2
import app.login.LoginManager
import app.floatwindow.PushGate
import app.floatwindow.PushNotificationHelper
import i.f.c.link.api.CallingApi
import app.recycler.parser.RspDataResponser
import app.push.handler.PushHandler
import app.push.richwindow.manager.FloatWindowManager
import lib.soul.core.push.rich.window.util.NotificationPermission
import com.galleza.soulmatch.GlobalSettingManager
import com.galleza.soulmatch.base.AppStateComponent
import com.galleza.soulmatch.buildLogMessage
import com.galleza.soulmatch.business.push.passthrough.PushModel
import com.galleza.soulmatch.link.LinkAlertManager
import com.galleza.soulmatch.link.MatchManager
import com.galleza.soulmatch.link.VideoLinkOne2OneActivity
import com.galleza.soulmatch.link.model.CallingCheckWaitStatusBean
import com.galleza.soulmatch.observeOnce
import com.galleza.soulmatch.observeUntil

// type: video.call
class LinkCallingPushHandler : PushHandler("call", "video.call") {
    override fun process(model: PushModel): Boolean {
        Logger2.info(buildLogMessage("收到连麦推送消息==alert: ${model.alert} link: ${model.link}"))
        if (AppStateComponent.isInBackground()) {
            // The lambda runs the check only when the started-activity count equals 1 and returns
            // that same boolean to observeUntil, so the check runs on return to the foreground and
            // not at every count change.
            AppStateComponent.startedCount.observeUntil { count -> (count == 1).also { if (it) this.checkCallStatus(model) } }
        } else {
            checkCallStatus(model)
        }

        // A backgrounded app gets both the deferred status check above and this notification path
        // for the same push.
        if (AppStateComponent.isInBackground() && model.sender != LoginManager.getInstance().getUid()) {
            // With notification permission, a system notification is always posted and the float
            // window is added only if the setting allows it; without permission the float window
            // is the only prompt.
            if (NotificationPermission.isEnabled(GlobalContext.getAppContext())) {
                PushNotificationHelper.handlePushModel(model)
                if (GlobalSettingManager.getInstance().isFloatNeeded()) {
                    showCallInvite(model)
                }
            } else {
                showCallInvite(model)
            }
        }

        // The push is reported as handled whatever path was taken.
        return true
    }


    /**
     * showCallInvite checks its own gates, so it can be called without rechecking the float
     * setting first.
     */
    private fun showCallInvite(model: PushModel) {
        if (!PushGate.isOpen()) return
        if (!GlobalSettingManager.getInstance().isFloatNeeded()) return
        if (!TextUtils.isEmpty(model.link)) {
            // If the link matches neither known marker, the type stays -1 and requestedState keeps
            // whatever value the manager already held.
            var callInviteType = -1
            if (model.link.contains("localmeet://app?pname=videocall")) {
                callInviteType = FloatWindowManager.instance.typeHide
                FloatWindowManager.instance.requestedState = FloatWindowManager.instance.stateHide
            } else if (model.link.contains("localmeet://app?pname=callinvite")) {
                callInviteType = FloatWindowManager.instance.typeShow
                FloatWindowManager.instance.requestedState = FloatWindowManager.instance.stateDismiss
            }

            // Read before the message-screen check.
            val shouldShow = FloatWindowManager.instance.shouldStopCountdown()
            if (FloatWindowManager.instance.isInMessageScreen) return
            // With no window bound, a new one is shown. With one bound, it is swapped out only
            // when shouldShow is true; otherwise the current window stays and this push shows
            // nothing.
            if (!FloatWindowManager.instance.isBound) {
                FloatWindowManager.instance.showFloatWindow(GlobalContext.getAppContext(), FloatWindowManager.instance.requestedState, model, callInviteType)
            } else if (shouldShow) {
                FloatWindowManager.instance.unbind(GlobalContext.getAppContext())
                FloatWindowManager.instance.showFloatWindow(GlobalContext.getAppContext(), FloatWindowManager.instance.requestedState, model, callInviteType)
            }
        }
    }

    private fun checkCallStatus(model: PushModel) {
        Logger2.info(buildLogMessage("checkCallStatus():model=$model"))
        // observeOnce takes a single result. A failed request or missing data ends the check
        // silently.
        CallingApi.checkWaitStatus(LoginManager.getInstance().getUid()).observeOnce { result: RspDataResponser<CallingCheckWaitStatusBean> ->
            if (!result.isSuccess) return@observeOnce
            result.data?.run {
                if (!hasCall()) return@run
                var showMatchToast = true
                // Call types 0 and 2 lead to the alert below. Types 1 and 3 open the call screen,
                // and type 3 sets its last launcher flag. Any other type does nothing.
                when (callType) {
                    0, 2 -> {
                        // shown as an incoming call alert below
                    }
                    1, 3 -> {// open the one-to-one call screen
                        showMatchToast = false
                        // With no foreground activity, or one that is finishing or destroyed,
                        // nothing is launched and no link result is reported.
                        AppStateComponent.foregroundActivity?.let { topAct ->
                            if (topAct.isFinishing || topAct.isDestroyed) return@let
                            VideoLinkOne2OneActivity.LinkLauncher(
                                topAct,
                                targetUser.id,
                                2,
                                callType == 3
                            ).launch()
                            MatchManager.notifyLinkResult(true)
                        }
                    }
                    else -> showMatchToast = false
                }
                if (showMatchToast) {
                    // A missing alert title becomes an empty string. The flag is true only for
                    // call type 2.
                    LinkAlertManager.startReceive(model.alert?.title ?: "", callType == 2)
                    MatchManager.notifyLinkResult(true)
                }
            }
        }
    }
}
