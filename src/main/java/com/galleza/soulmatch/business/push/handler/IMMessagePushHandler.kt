/*
 * Handles private-message pushes: process first lets handleCallEndEvaluation check whether the
 * push announces a finished voice or video call, which may fetch comment options and show an
 * evaluation dialog. It then vibrates for a new task id, posts the model on the EventBus, and
 * routes it to a system notification, a floating window, or both. showMessageNotice maps the
 * message abstract to a float-window type and decides, from FloatWindowManager's shared singleton
 * state, whether to refresh, unbind or just show the window. Pushes whose sender is the logged-in
 * user skip vibration and both kinds of notice.
 */
package com.galleza.soulmatch.business.push.handler

import android.content.Context
import android.os.Vibrator
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import app.base.core.common.context.GlobalContext
import app.log.Logger2
import app.login.UserManager
import app.floatwindow.PushGate
import app.floatwindow.PushNotificationHelper
import i.f.c.link.LinkConstants
import app.push.handler.PushHandler
import lib.soul.core.push.rich.window.util.NotificationPermission
import app.push.richwindow.manager.FloatWindowManager
import com.galleza.soulmatch.GlobalSettingManager
import com.galleza.soulmatch.ShowAccessAction
import com.galleza.soulmatch.base.AppStateComponent
import com.galleza.soulmatch.business.push.passthrough.PushModel
import com.galleza.soulmatch.http.ShowAccessService
import com.galleza.soulmatch.link.VideoLinkOne2OneActivity
import com.cynorex.network.RetrofitManager
import de.greenrobot.event.EventBus

class IMMessagePushHandler : PushHandler("msg") {
    /**
     * Task id of the last push that vibrated. Only back-to-back repeats are suppressed: task ids
     * A, A, B, A vibrate three times.
     */
    var lastTaskId: String? = ""
    override fun process(model: PushModel): Boolean {
        Logger2.info("收到私信的推送消息==%s", "push to ${model.peerid}")
        // Runs for every push, even the user's own, because the method applies its own foreground
        // and gender checks. It catches its own exceptions, so the steps below always run.
        handleCallEndEvaluation(model)

        // Vibration needs all four: the setting on, another sender, the app in the foreground, and
        // a task id that differs from the previous one.
        if (GlobalSettingManager.getInstance().isVibrationEnabled()) {
            if (model.sender != UserManager.ins().uid) {
                if (!AppStateComponent.isInBackground()) {
                    if (lastTaskId != model.taskid) {
                        lastTaskId = model.taskid
                        val vibrator =
                            GlobalContext.getAppContext().getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                        vibrator.vibrate(500L)
                    }
                }
            }
        }
        // Every push is posted here, including the user's own and those received in the
        // background, before any notice is chosen.
        EventBus.getDefault().post(model)

        // Background pushes from others end here. Own messages fall through to the final return.
        if (AppStateComponent.isInBackground()) {
            if (model.sender != UserManager.ins().uid) {
                // With notification permission, a system notification is shown and the float
                // window is added if enabled. Without permission, the float window is the only
                // notice.
                if (NotificationPermission.isEnabled(GlobalContext.getAppContext())) {
                    PushNotificationHelper.handlePushModel(model)
                    if (GlobalSettingManager.getInstance().isFloatNeeded()) {
                        showMessageNotice(model)
                    }
                } else {
                    if (GlobalSettingManager.getInstance().isFloatNeeded()) {
                        showMessageNotice(model)
                    }
                }
                return true
            }
        }

        // Same routing as the background branch, for the foreground case.
        if (!AppStateComponent.isInBackground()) {
            if (model.sender != UserManager.ins().uid) {
                if (NotificationPermission.isEnabled(GlobalContext.getAppContext())) {
                    PushNotificationHelper.handlePushModel(model)
                    if (GlobalSettingManager.getInstance().isFloatNeeded()) {
                        showMessageNotice(model)
                    }
                } else {
                    if (GlobalSettingManager.getInstance().isFloatNeeded()) {
                        showMessageNotice(model)
                    }
                }
            }
        }
        // process returns true on every path.
        return true
    }


    fun showMessageNotice(model: PushModel) {
        // A closed gate leaves requestedState untouched as well.
        if (!PushGate.isOpen()) return
        // Set before the message-screen check, so the state changes even when no window is shown
        // afterwards.
        FloatWindowManager.instance.requestedState =
            FloatWindowManager.instance.stateShow
        // Read before any unbind or show, so the later choice uses the state at entry.
        val stopCountdown = FloatWindowManager.instance.shouldStopCountdown()

        if (FloatWindowManager.instance.isInMessageScreen) return
        // Stays 0 when abs is empty, and 0 is passed on to showFloatWindow unchanged.
        var type = 0
        if (!TextUtils.isEmpty(model.abs)) {

            // Checked in order, so the first marker found wins. An abs containing both "[图片]" and
            // "[语音]" becomes typeVideo.
            if (model.abs.contains("[图片]")) {
                type = FloatWindowManager.instance.typeVideo
            } else if (model.abs.contains("[语音]")) {
                type = FloatWindowManager.instance.typeUserTip
            } else if (model.abs.contains("[礼物]")) {
                type = FloatWindowManager.instance.typeEnd
            } else if (model.abs.contains("已取消视频邀请")) {
                type = FloatWindowManager.instance.typeOther
            } else if (model.abs.contains("已取消语音邀请")) {
                type = FloatWindowManager.instance.typeDismiss
            } else {
                type = FloatWindowManager.instance.typeText
            }
        }

        // When not bound, the two cancel types (typeOther, typeDismiss) refresh the service first
        // if a window is already showing. Every other case shows directly.
        if (!FloatWindowManager.instance.isBound) {
            if (FloatWindowManager.instance.isShowing && (type == FloatWindowManager.instance.typeOther || type == FloatWindowManager.instance.typeDismiss)) {
                FloatWindowManager.instance.refreshService()
                FloatWindowManager.instance.showFloatWindow(
                    GlobalContext.getAppContext(),
                    FloatWindowManager.instance.requestedState,
                    model,
                    type
                )
            } else {
                FloatWindowManager.instance.showFloatWindow(
                    GlobalContext.getAppContext(),
                    FloatWindowManager.instance.requestedState,
                    model,
                    type
                )
            }
        } else {
            // When bound, both checks below are independent. A cancel-type message can therefore
            // unbind, show, refresh and show again. A bound, non-stopping, non-cancel message
            // shows nothing.
            if (stopCountdown) {
                FloatWindowManager.instance.unbind(GlobalContext.getAppContext())
                FloatWindowManager.instance.showFloatWindow(
                    GlobalContext.getAppContext(),
                    FloatWindowManager.instance.requestedState,
                    model,
                    type
                )
            }
            if (FloatWindowManager.instance.isShowing && (type == FloatWindowManager.instance.typeOther || type == FloatWindowManager.instance.typeDismiss)) {
                FloatWindowManager.instance.refreshService()
                FloatWindowManager.instance.showFloatWindow(
                    GlobalContext.getAppContext(),
                    FloatWindowManager.instance.requestedState,
                    model,
                    type
                )
            }
        }
    }


    fun handleCallEndEvaluation(model: PushModel) {
        try {
            var name = model.title
            // A missing login type counts as gender 1, and only gender 1 continues.
            val loginGender = UserManager.ins().loginType?.loginGender ?: 1
            var liveType = 1
            // The emptiness check in the condition below depends on this constant.
            var liveId: String = LinkConstants.defaultText
            var image = ""
            var peerId = 0
            peerId = model.peerid
            val body: String = model.alert.body
            // Only foreground pushes whose body starts with one of the four call-ended prefixes go
            // on to parse a duration.
            if (!TextUtils.isEmpty(liveId) && loginGender == 1 && !TextUtils.isEmpty(body)
                && !AppStateComponent.isInBackground()
                && (body.startsWith("长链接-语音通话结束，彼此陪伴") || body.startsWith("语音通话结束，彼此陪伴")
                        || body.startsWith("长链接-视频通话结束，彼此陪伴") || body.startsWith("视频通话结束，彼此陪伴"))
            ) {
                // The call duration follows the fixed prefix
                var times = ""
                if (body.startsWith("长链接-语音通话结束，彼此陪伴")) {
                    // The long prefixes are 15 characters, so times is the text after them, such
                    // as "03:12".
                    times = body.substring(15)
                    liveType = 1
                } else if (body.startsWith("长链接-视频通话结束，彼此陪伴")) {
                    times = body.substring(15)
                    liveType = 2
                }
                // The short prefixes never match a body that starts with a long prefix, so only
                // one of the two blocks assigns times.
                if (body.startsWith("语音通话结束，彼此陪伴")) {
                    times = body.substring(11)
                    liveType = 1
                } else if (body.startsWith("视频通话结束，彼此陪伴")) {
                    times = body.substring(11)
                    liveType = 2
                }
                // A suffix without a colon, such as "45", is never evaluated.
                if (!TextUtils.isEmpty(times) && times.contains(":")) {
                    val parts = times.split(":")
                    // Only calls above the duration thresholds get an evaluation prompt
                    val showEvaluation: Boolean
                    // For two parts, the prompt shows when the first exceeds 1 or the second
                    // exceeds 5. "03:12" shows it (3 > 1), and "01:04" does not.
                    if (parts.size == 2) {
                        val first = parts[0]
                        val second = parts[1]
                        if (TextUtils.isEmpty(first) || TextUtils.isEmpty(second)) {
                            showEvaluation = false
                        } else {
                            // Non-numeric parts throw NumberFormatException. The outer catch then
                            // ends the method without a dialog.
                            val firstValue = first.toFloat()
                            val secondValue = second.toFloat()
                            showEvaluation = firstValue > 1.0 || secondValue > 5.0
                        }
                    } else if (parts.size != 3) {
                        showEvaluation = false
                    } else {
                        val first = parts[0]
                        val second = parts[1]
                        val third = parts[2]
                        if (TextUtils.isEmpty(first) || TextUtils.isEmpty(second) || TextUtils.isEmpty(third)) {
                            showEvaluation = false
                        } else {
                            val firstValue = first.toFloat()
                            val secondValue = second.toFloat()
                            // For three parts, any of third > 1, first > 1 or second > 5 is
                            // enough. "00:00:06" qualifies through the third part.
                            showEvaluation = third.toFloat() > 1.0 || firstValue > 1.0 || secondValue > 5.0
                        }
                    }
                    if (showEvaluation) {
                        // Asynchronous. The dialog is built in the success callback, which reads
                        // lastResumedActivity only when the response arrives. The other two
                        // callbacks do nothing.
                        RetrofitManager.request(
                            ShowAccessService::class.java,
                            { service -> service.getSelectableComments(ShowAccessService.AccessParam(liveType, 1)) },
                            { result ->
                                try {
                                    // No comment data, or no resumed activity, means no dialog.
                                    if (result.data == null || AppStateComponent.lastResumedActivity == null) {
                                        return@request
                                    }
                                    // The activity must still be alive and be a FragmentActivity
                                    // to host the dialog.
                                    if (!AppStateComponent.lastResumedActivity!!.isFinishing
                                        && AppStateComponent.lastResumedActivity!! is FragmentActivity
                                    ) {
                                        // The prompt is never shown over the one-to-one video link
                                        // screen.
                                        if (AppStateComponent.lastResumedActivity is VideoLinkOne2OneActivity) {
                                            return@request
                                        }
                                        val activity = AppStateComponent.lastResumedActivity as FragmentActivity
                                        // Passes the positive and negative comment lists along
                                        // with the call details parsed above. image stays empty,
                                        // and name is the push title.
                                        ShowAccessAction(
                                            activity,
                                            ShowAccessService.ApiAccessBean(
                                                result.data!!.pComment,
                                                result.data!!.nComment
                                            ),
                                            liveType,
                                            UserManager.ins().uid,
                                            liveId,
                                            1,
                                            times,
                                            name,
                                            image,
                                            peerId
                                        ).show()
                                    }
                                } catch (e: Exception) {
                                }
                            },
                            { result -> },
                            { }
                        )
                    }
                }
            }
        } catch (e: Exception) {
        }
    }


}
