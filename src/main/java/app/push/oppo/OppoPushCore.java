/*
 * Connects the OPPO push SDK to the app's shared push handling. The static methods delegate to one
 * shared OppoPushControl. init only proceeds when isActive passes, meaning the device is OPPO and
 * the shared supported flag is still true. It then creates the notification channel, reads the app
 * key and secret from manifest meta-data, and registers with PushManager using an
 * OppoPushCallback. The SDK's support answer is written back into the flag, which gates every
 * later isActive check. register forwards an already known register id to PushCenter, and
 * updateBadge pushes a launcher badge count.
 */
package app.push.oppo;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.galleza.soulmatch.LauncherActivity;
import com.heytap.mcssdk.PushManager;

import app.device.os.OsHelper;
import app.push.passthrough.PushCenter;

import app.context.AppContext;
import base.common.util.badge.ShortcutBadgeHelper;
import app.log.Logger2;

import java.util.concurrent.atomic.AtomicBoolean;

public final class OppoPushCore {

    /**
     * Starts true so the isActive check inside the first init can pass. init then overwrites it
     * with the SDK's support answer, or with false on any exception.
     */
    public static final AtomicBoolean supported = new AtomicBoolean(true);

    /**
     * Single shared controller behind the static facade, so every caller works on the same state.
     */
    public static final OppoPushControl control = new OppoPushControl();

    public static final void init(Application application) {
        control.init(application);
    }

    public static final boolean isActive(Application application) {
        return control.isActive(application);
    }

    public static final void register(Application application) {
        control.register(application);
    }

    public static final AtomicBoolean getSupported() {
        return supported;
    }

    public static final class OppoPushControl {

        /**
         * 初始化注册push
         */
        public final void init(Application application) {
            Logger2.log("OppoPushCoreReceiver.init():"+isActive(application));
            // On non-OPPO devices, or once support was turned off, neither the channel nor the SDK
            // registration is set up.
            if (!isActive(application)) {
                return;
            }
            registerChannel();

            try {
                // The manifest meta-data bundle is null when the manifest declares none. Reading
                // from it then throws inside this try, and the catch marks push as unsupported.
                ApplicationInfo data = application.getPackageManager()
                        .getApplicationInfo(
                                application.getPackageName(),
                                PackageManager.GET_META_DATA);
                String appKey = data.metaData.getString("com.oppo.push.app_key");
                String appSecret = data.metaData.getString("com.oppo.push.app_secret");
                String message = "OPPO push: AppKey = " + appKey + "AppSecret = " + appSecret;
                // Registration is asynchronous. The register id arrives later in
                // OppoPushCallback.onRegister, which forwards it to PushCenter.
                PushManager.getInstance().register(application, appKey, appSecret, new OppoPushCallback());
                // Read after register is called. If the SDK reports no support, every later
                // isActive call returns false.
                getSupported().set(PushManager.isSupportPush(application));

            } catch (Exception e) {
                Logger2.log("OppoPushCoreReceiver.init():error=" +e.getMessage());
                getSupported().set(false);
            }
        }

        public final boolean isActive(Application application) {
            Logger2.log("OppoPushCoreReceiver.isActive():"+OsHelper.INSTANCE.isOppo());
            // Both parts must hold. A failed init on an OPPO device still disables the path
            // through the flag.
            return OsHelper.INSTANCE.isOppo() && getSupported().get();
        }

        public final void register(Application application) {
            PushManager manager = PushManager.getInstance();
            // When the SDK holds no id yet, nothing is forwarded here. The id then reaches
            // PushCenter through the callback instead.
            String registerID = manager.getRegisterID();
            Logger2.log( "OppoPushCoreReceiver.register():"+registerID);
            if (!TextUtils.isEmpty(registerID)) {
                // Uses type 9, the same code the callback uses, so PushCenter binds the id from
                // either path in the same way.
                PushCenter.onReceiveToken(registerID, 9);
            }
        }

        public final void registerChannel() {
            String LOCALMEET_OPPO_CHANNEL = "LOCALMEET_OPPO_CHANNEL";
            Logger2.log("OppoPushCoreReceiver.registerChannelID():LOCALMEET_OPPO_CHANNEL, 星语运营活动通知服务");
            // Notification channels exist only from API 26, so older versions skip this step.
            // Recreating a channel with an existing id updates it rather than adding a second one.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManager manager = AppContext.getNotificationManager();

                NotificationChannel notificationChannel = new NotificationChannel(
                        LOCALMEET_OPPO_CHANNEL,
                        "星语运营活动通知服务",
                        NotificationManager.IMPORTANCE_DEFAULT);

                notificationChannel.setDescription("星语的运营活动通知权限，请打开允许通知，以防你错过星语的运营活动。");
                manager.createNotificationChannel(notificationChannel);
            }
        }

        public final void updateBadge(int badgeCount) {
            // Does nothing unless the OPPO path is active.
            if(!isActive(AppContext.getApplication())){
                return;
            }
            try {
                Intent intent = new Intent("com.oppo.unsettledevent");
                intent.putExtra("packageName", AppContext.getPackageName());
                intent.putExtra("className", LauncherActivity.class.getCanonicalName());
                intent.putExtra("number", badgeCount);
                intent.putExtra("upgradeNumber", badgeCount);
                // From API 11 on, the count goes through the badge content provider call. The
                // broadcast intent built above is sent only on older versions.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

                    Bundle extras = new Bundle();
                    extras.putInt("app_badge_count", badgeCount);

                    // Any exception from this call, for example when no provider answers the URI,
                    // is caught below, so it does not reach the caller.
                    AppContext.getContentResolver().call(
                            Uri.parse("content://com.android.badge/badge"),
                            "setAppBadgeCount", (String) null, extras);

                } else {
                    ShortcutBadgeHelper.sendBadgeIntent(intent);
                }
            } catch (Exception e) {
            }
        }

    }

}
