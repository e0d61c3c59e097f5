/*
 * Links the app to the HMS push SDK. The receiver passes a non-blank token to
 * PushCenter.onReceiveToken and decodes pass-through message bytes as UTF-8 for
 * PushCenter.handleRawMessage, tagging both with the source 8. A nested helper, reached through
 * the static helper field and static wrappers, sets up HMSAgent and writes a launcher badge count.
 * Its init, config and setBadge return early unless isSupported passes. A nested notification
 * listener sends each active notification and each newly posted one to handleNotification, which
 * records ids so that each id is handled once.
 */
package com.galleza.soulmatch.business.push.hpush;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.galleza.soulmatch.LauncherActivity;
import com.galleza.soulmatch.business.push.util.EmUI;
import com.galleza.soulmatch.util.KotlinExtendKt;
import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.hms.support.api.push.PushReceiver;

import app.base.core.common.context.GlobalContext;
import app.log.Logger2;
import app.device.os.OsHelper;
import app.push.passthrough.PushCenter;

import java.nio.charset.Charset;
import java.util.HashSet;

import kotlin.text.StringsKt;

public final class HMSPushReceiver extends PushReceiver {
	@Override
	public void onToken(final Context context, final String token, final Bundle extras) {
		// extras may be null, so the "belongId" lookup is guarded.
		Logger2.info("HMSPushReceiver.onReceiveToken():" + token + ", " + (extras == null ? null : extras.get("belongId")));

		// A blank token counts as a failed request and is only logged.
		if (!StringsKt.isBlank(token)) {
			Logger2.info("HMSPushReceiver.onToken():" + token);
			PushCenter.onReceiveToken(token, 8);
		} else {
			Logger2.info("HMSPushReceiver.onTokenFailed():" + extras);
		}
	}

	@Override
	public void onPushMsg(final Context context, final byte[] msg, final String extras) {
		Logger2.info("HMSPushReceiver.onPushMsg():" + context + ", " + msg + ", " + extras);

		// A null value for any argument, including extras, drops the message before decoding, even
		// though extras is not read afterwards.
		if (context == null || msg == null || extras == null) {
			return;
		}

		String dataStr = new String(msg, Charset.forName("UTF-8"));
		if (StringsKt.isBlank(dataStr)) {
			return;
		}

		// The source is passed as the string "8", the same value onToken passes as an int.
		PushCenter.handleRawMessage(dataStr, "8");
	}

	public static final class HMSPushHelper {
		public final void init(final Application application) {
			Logger2.info("HMSPushReceiver.init():" + isSupported(application));

			// The gating check uses GlobalContext's application through isSupported$default, not
			// the argument, which appears only in the log line.
			if (!isSupported$default(this, null, 1, null)) {
				return;
			}

			HMSAgent.init(application);
		}

		public final void register(final Application application) {
			Logger2.info("HMSPushReceiver.register()");

			// Unlike init, this has no isSupported check and does not use its argument; only the
			// result code is logged.
			HMSAgent.Push.getToken(rst -> Logger2.info("HMSAgent.requestToken()" + rst));
		}

		public final void config(final Activity activity) {
			Application application = activity.getApplication();

			Logger2.info("HMSPushReceiver.config():" + isSupported(application));

			if (!isSupported$default(this, null, 1, null)) {
				return;
			}

			// All four calls are made one after another without waiting on earlier callbacks, and
			// each result is only logged.
			HMSAgent.connect(activity, rst -> Logger2.info("HMSPushReceiver.onConnect():" + rst));
			HMSAgent.Push.enableReceiveNotifyMsg(true, rst -> Logger2.info("HMSPushReceiver.enableReceiveNotifyMsg():" + rst));
			HMSAgent.Push.enableReceiveNormalMsg(true, rst -> Logger2.info("HMSPushReceiver.enableReceiveNormalMsg():" + rst));
			HMSAgent.Push.getToken(rst -> Logger2.info("HMSPushReceiver.getToken():" + rst));
		}

		public final void setBadge(final int num) {
			Logger2.info("HMSPushReceiver.setBadge():" + "num=" + num);

			if (!isSupported$default(this, null, 1, null)) {
				return;
			}

			// Asks the launcher content provider to show num for LauncherActivity; any exception
			// is ignored.
			try {
				Bundle bundle = new Bundle();
				bundle.putString("package", GlobalContext.getPackageName());
				bundle.putString("class", LauncherActivity.class.getCanonicalName());
				bundle.putInt("badgenumber", num);
				GlobalContext.getContentResolver().call(Uri.parse("content://com.huawei.android.launcher.settings/badge/"), "change_badge", null, bundle);
			} catch (Exception ignored) {
			}
		}

		public final boolean isSupported(final Application application) {
			boolean ret = false;

			// Returns false on non-EMUI devices without building an EmUI, and also when buildEmUi
			// yields null; otherwise both the version check and the installed-package check must
			// pass.
			if (OsHelper.isEmui()) {
				EmUI emUI = OsHelper.buildEmUi();
				ret = emUI != null && !emUI.isOlderThan("5.0.0") && KotlinExtendKt.isInstalled(application, "com.huawei.hwid");
			}
			return ret;
		}

		// Falls back to the global application when bit 1 of the mask is set
		public static boolean isSupported$default(final HMSPushHelper receiver, Application application, int defaultMask, Object uselessProps) {
			// Every caller here passes mask 1, so any application given is replaced with the
			// global one.
			if ((defaultMask & 1) != 0) {
				application = GlobalContext.getApplication();
			}
			return receiver.isSupported(application);
		}
	}

	public static final class HMSNotificationArrival extends NotificationListenerService {
		/**
		 * Ids are added and never removed, so a later notification that reuses an id is skipped.
		 */
		public final HashSet<Integer> notifiedIds = new HashSet<>();

		@Override
		public void onListenerConnected() {
			Logger2.info("HMSPushReceiver.onListenerConnected()");

			StatusBarNotification[] activeNotifications = getActiveNotifications();
			// With nothing active it returns; otherwise each active notification goes through
			// handleNotification when the listener connects.
			if (activeNotifications.length == 0) {
				return;
			}

			StatusBarNotification[] notifications = getActiveNotifications();
			int count = notifications.length;

			for (int index = 0; index < count; ++index) {
				StatusBarNotification sbn = notifications[index];
				this.handleNotification(sbn);
			}

		}

		@Override
		public void onNotificationPosted(final StatusBarNotification sbn) {
			Logger2.info("HMSPushReceiver.onNotificationPosted()");

			if (sbn != null) {
				this.handleNotification(sbn);
			}
		}

		public final void handleNotification(final StatusBarNotification sbn) {
			Logger2.info("HMSPushReceiver.onNotificationArrival():" + sbn + ", " + sbn.getNotification());

			// The duplicate check runs before the channel check, so ids from every source are
			// recorded.
			if (this.notifiedIds.contains(sbn.getId())) {
				return;
			}

			this.notifiedIds.add(sbn.getId());

			String channelId;
			// Notification channels exist only from API 26, so older versions compare the posting
			// package name instead.
			if (Build.VERSION.SDK_INT >= 26) {
				Notification notification = sbn.getNotification();
				channelId = notification.getChannelId();
			} else {
				channelId = sbn.getPackageName();
			}

			if (!"com.huawei.android.pushagent".equals(channelId)) {
				return;
			}

		}
	}

	/**
	 * A single shared helper that the static wrappers below delegate to.
	 */
	public static final HMSPushReceiver.HMSPushHelper helper = new HMSPushReceiver.HMSPushHelper();

	public static final boolean isSupported(final Application application) {
		return helper.isSupported(application);
	}

	public static final void init(final Application application) {
		helper.init(application);
	}

	public static final void register(final Application application) {
		helper.register(application);
	}
}
