/*
 * Receives Xiaomi push callbacks and sends them into the app's push pipeline. It passes the
 * registration token to PushCenter, tracks notification arrivals and clicks, routes a clicked
 * link, hands pass-through payloads to PushCenter unparsed, and forwards permission requests to
 * the top activity. The companion object registers with the SDK using an app id and key from
 * manifest metadata, re-reports the stored registration id, and sets the MIUI launcher badge
 * through reflection. Both init and setBadge do nothing unless the device runs MIUI.
 */
package com.galleza.soulmatch.business.push.mpush

import android.annotation.SuppressLint
import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import app.base.core.common.context.GlobalContext
import app.log.Logger2
import app.env.AppEnv
import app.push.PushTrack
import app.device.os.OsHelper
import app.push.passthrough.PushCenter
import com.galleza.localmeet.R
import com.galleza.soulmatch.RouterComponent
import com.galleza.soulmatch.business.push.notify.`NotifyPushCenter$NotifyPushChannel` as NotifyPushChannel
import com.galleza.soulmatch.business.push.notify.NotifyPushModel
import com.galleza.soulmatch.business.push.passthrough.PushModel
import com.galleza.soulmatch.getTopActivity
import com.galleza.soulmatch.util.getGson
import com.xiaomi.mipush.sdk.Logger
import com.xiaomi.mipush.sdk.MiPushClient
import com.xiaomi.mipush.sdk.MiPushCommandMessage
import com.xiaomi.mipush.sdk.MiPushMessage
import com.xiaomi.mipush.sdk.PushMessageReceiver
import com.xiaomi.channel.commonutils.logger.LoggerInterface
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class MiPushCoreReceiver : PushMessageReceiver() {
    override fun onCommandResult(context: Context?, message: MiPushCommandMessage?) {
        Logger2.info("MiPushCoreReceiver.onCommandResult():$context, $message")
        context ?: return
        message ?: return
        // Only the register command is handled. A token is reported only when the result code is 0
        // and at least one argument exists; every other register result is logged as a failure
        // with its code and reason.
        if (message.command == "register") {
            val code = message.resultCode
            if (code == 0L) {
                val args = message.commandArguments
                if (args.isNotEmpty()) {
                    val token = args[0]
                    Logger2.info("MiPushCoreReceiver.onToken():$token")
                    // Channel number 3 is also used by register() below, so both paths report the
                    // token the same way.
                    PushCenter.onReceiveToken(token, 3)
                    return
                }
            }
            Logger2.info("MiPushCoreReceiver.onTokenFailed():$code, ${message.reason}")
        }
    }

    override fun onNotificationMessageArrived(context: Context?, message: MiPushMessage?) {
        Logger2.info("MiPushCoreReceiver.onNotificationMessageArrived():$context, $message")
        message ?: return
        val data = message.content
        // A blank payload, JSON that fails to parse (logged only in debug builds), a missing link,
        // a timestamp of 0 or less, or a blank taskid all leave the arrival untracked.
        if (data.isNullOrBlank()) return
        val push = try {
            getGson().fromJson(data, PushModel::class.java)
        } catch (e: Exception) {
            if (AppEnv.isDebug) {
                Logger2.error(e.toString())
            }
            null
        }
        push ?: return
        if (push.link.isNullOrBlank() || push.timestamp <= 0) return
        if (push.taskid.isNullOrBlank()) return
        PushTrack.trackArrive(push, "5", "1")
    }

    override fun onNotificationMessageClicked(context: Context?, message: MiPushMessage?) {
        Logger2.info("MiPushCoreReceiver.onNotificationMessageClicked():$context, $message")
        message ?: return
        val data = message.content
        if (data.isNullOrBlank()) return
        val push = try {
            getGson().fromJson(data, PushModel::class.java)
        } catch (e: Exception) {
            if (AppEnv.isDebug) {
                Logger2.error(e.toString())
            }
            null
        }
        push ?: return
        // Same checks as arrival, so a click counts only for a push that passed them.
        if (push.link.isNullOrBlank() || push.timestamp <= 0) return
        if (push.taskid.isNullOrBlank()) return
        // The five fields needed for click tracking are copied into NotifyPushModel. The link is
        // then opened through the router with the application context.
        val notifyModel = NotifyPushModel()
        notifyModel.taskid = push.taskid
        notifyModel.type = push.type
        notifyModel.link = push.link
        notifyModel.timestamp = push.timestamp
        notifyModel.busi_type = push.busi_type
        PushTrack.trackNotifyClick(notifyModel, NotifyPushChannel.MiPush)
        RouterComponent.startRouterActivity(GlobalContext.getApplication(), push.link)
    }

    override fun onReceivePassThroughMessage(context: Context?, message: MiPushMessage?) {
        Logger2.info("MiPushCoreReceiver.onReceivePassThroughMessage():$context, $message")
        context ?: return
        message ?: return
        val data = message.content
        if (data.isNullOrBlank()) return
        // The raw string goes to PushCenter unparsed, with the same source code "5" used when
        // tracking arrivals.
        PushCenter.handleRawMessage(data, "5")
    }

    override fun onRequirePermissions(context: Context?, permissions: Array<out String>?) {
        Logger2.info("MiPushCoreReceiver.onRequirePermissions():$context, $permissions")
        context ?: return
        permissions ?: return
        // Switches to the main dispatcher to look up the top activity and request there, with
        // request code 0; with no top activity the request is dropped.
        GlobalScope.launch(Dispatchers.Main) {
            val topActivity = getTopActivity()
            topActivity?.let {
                ActivityCompat.requestPermissions(topActivity, permissions, 0)
            }
        }
    }

    /**
     * Sends SDK log output to Logger2. For errors only the throwable's message is logged, not its
     * stack trace.
     */
    private class MiPushLogger: LoggerInterface {
        override fun log(content: String) {
            Logger2.info("[MiPushClient]log():%s", content)
        }

        override fun log(content: String, throwable: Throwable) {
            Logger2.info("[MiPushClient]error():%s\n%s", content, throwable.message)
        }
    }

    companion object {

        @JvmStatic
        fun init(application: Application) {
            Logger2.info("MiPushCoreReceiver.init():" + isActive(application))
            // isActive ignores its argument, so the check with the default gives the same result
            // as the logged one.
            if (!isActive()) return
            val info = application.packageManager.getApplicationInfo(application.packageName, PackageManager.GET_META_DATA)
            var appId = info.metaData.getString("com.mi.push.app_id")
            // Each metadata value must contain "=". The part after the first "=" is used, so
            // "id=12345" yields "12345".
            appId = appId?.split("=")?.get(1)
            var appKey = info.metaData.getString("com.mi.push.app_key")
            appKey = appKey?.split("=")?.get(1)
            // The key itself is never logged, only whether it is present.
            Logger2.info("MiPushCoreReceiver.init():  mi push: AppId = $appId AppKey = ${if (appKey == null) null else "***"}")
            // Registration is skipped if either value is missing or blank.
            if (appId.isNullOrBlank() || appKey.isNullOrBlank()) return
            MiPushClient.registerPush(application, appId, appKey)

            // The SDK logger is installed only after registerPush has been called.
            Logger.setLogger(application, MiPushLogger())
        }

        @JvmStatic
        fun register(application: Application) {
            // Reads the registration id the SDK already stored; a null or empty id reports
            // nothing. Unlike init, this does not check for MIUI.
            val id = MiPushClient.getRegId(application)
            Logger2.info("MiPushCoreReceiver.register():$id")
            if (!id.isNullOrEmpty()) {
                PushCenter.onReceiveToken(id, 3)
            }
        }

        @JvmStatic
        @SuppressLint("PrivateApi")
        fun setBadge(count: Int) {
            if (!isActive()) return
            try {
                val context = GlobalContext.getAppContext()
                // An empty notification carries the count. Notification id 0 means each call
                // replaces the previous badge notification.
                val mNotification = Notification.Builder(context)
                    .setContentTitle("")
                    .setContentText("")
                    .setSmallIcon(R.drawable.ic_login_logo)
                    .build()
                // MIUI keeps the badge count on the hidden extraNotification field
                val field = mNotification.javaClass.getDeclaredField("extraNotification")
                val mExtraNotification = field.get(mNotification)
                val method =
                    mExtraNotification.javaClass.getDeclaredMethod("setMessageCount", Int::class.java)
                method.invoke(mExtraNotification, count)
                val mNotificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                mNotificationManager.notify(0, mNotification)
            } catch (e: Exception) {}
        }

        @JvmStatic
        fun isActive(application: Application = GlobalContext.getApplication()): Boolean {
            // Depends only on the MIUI check; the application parameter is unused.
            return OsHelper.isMiui()
        }
    }
}
