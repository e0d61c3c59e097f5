/*
 * Process-wide holder of the system notification manager that posts and clears notifications,
 * silently ignoring any exception from either call.
 */
package com.galleza.soulmatch

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.os.Build
import app.context.AppContext

class BaseNotification private constructor() {


    /**
     * Created on first use. On Android 8.0 (API 26) and later, this also registers the default
     * channel, which must exist before notifications posted to it can appear.
     */
    private val mNotificationManager: NotificationManager by lazy {
        val manager = AppContext.getNotificationManager()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AppContext.getNotificationManager().createNotificationChannel(NotificationChannel("LOCALMEET_DEFAULT_CHANNEL", "暖心消息通知服务", NotificationManager.IMPORTANCE_DEFAULT).apply { description = "暖心的消息通知权限，请打开允许通知，以防你不能及时收到点点的消息通知。" });
        }
        manager
    }

    fun cancelAllNotifications() {
        try {
            mNotificationManager.cancelAll();
        } catch (e: Exception) {
        }
    }


    fun showNotification(id: Int, notification: Notification) {
        try {
            mNotificationManager.notify(id, notification);
        } catch (e: Exception) {
        }
    }


    object SharedHolder {
        private val instance = BaseNotification();

        fun getInstance(): BaseNotification {
            return instance;
        }

    }

    companion object {
        /**
         * Taken from SharedHolder, so both getInstance methods return the same object.
         */
        private val instance: BaseNotification = SharedHolder.getInstance()

        @JvmStatic
        fun getInstance(): BaseNotification {
            return instance;
        }
    }
}
