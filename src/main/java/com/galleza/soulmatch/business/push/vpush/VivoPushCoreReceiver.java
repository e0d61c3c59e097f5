/*
 * Connects the vivo push SDK to the app's push pipeline. The static entry points forward to a
 * Companion, which checks device support, starts the SDK, hands registration ids to PushCenter and
 * sets the launcher badge. initPush has to run first. Turning on push reports through
 * StateListener, which calls registerPush so that an id the SDK already holds is forwarded, while
 * onReceiveRegId forwards ids the SDK delivers later. Notification clicks carry a JSON payload
 * that is parsed, tracked and then routed to its link.
 */
package com.galleza.soulmatch.business.push.vpush;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.galleza.soulmatch.LauncherActivity;
import com.galleza.soulmatch.RouterComponent;
import com.galleza.soulmatch.business.push.notify.NotifyPushCenter$NotifyPushChannel;
import com.galleza.soulmatch.business.push.notify.NotifyPushModel;
import com.galleza.soulmatch.business.push.passthrough.PushModel;
import com.galleza.soulmatch.util.KotlinExtendKt;
import com.vivo.push.PushClient;
import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;

import kotlin.text.StringsKt;
import app.base.core.common.context.GlobalContext;
import app.env.AppEnv;
import app.device.os.OsHelper;
import app.push.PushTrack;
import app.push.passthrough.PushCenter;
import app.log.Logger;

public final class VivoPushCoreReceiver extends OpenClientPushMessageReceiver {

    public static final Companion Companion = new Companion();

    public static final void init(Application application) {
        Companion.initPush(application);
    }

    public static final boolean isActive(Application application) {
        return Companion.isSupported(application);
    }

    public static final void register(Application application) {
        Companion.registerPush(application);
    }

    public static final void setBadge(int count) {
        Companion.setBadgeCount(count);
    }

    @Override
    public void onNotificationMessageClicked(Context context, UPSNotificationMessage msg) {
        Logger.info("VivoPushCoreReceiver.onNotificationMessageClicked():" + context + ", " + msg);
        // A null message, or a message without skip content, is ignored entirely.
        String skipContent = msg == null ? null : msg.getSkipContent();
        if (skipContent != null) {
            PushModel model;
            // Malformed JSON is not rethrown: the error is logged only in debug builds and the
            // click is dropped.
            try {
                model = KotlinExtendKt.getGson().fromJson(skipContent, PushModel.class);
            } catch (Exception e) {
                if (AppEnv.isDebug) {
                    Logger.error(e.toString());
                }
                model = null;
            }
            if (model != null) {
                boolean linkIsEmpty = model.link == null || StringsKt.isBlank(model.link);
                // The click is tracked and routed only when link is non-blank, timestamp is
                // positive and taskid is non-blank; the same flag variable is reused for the
                // taskid check. For example, a payload with a link but timestamp 0 does nothing.
                if (!linkIsEmpty && model.timestamp > 0) {
                    linkIsEmpty = model.taskid == null || StringsKt.isBlank(model.taskid);
                    if (!linkIsEmpty) {
                        // Copies the tracking fields into a notification model so the click is
                        // recorded under the VPush channel before navigation starts.
                        NotifyPushModel notifyPushModel = new NotifyPushModel();
                        notifyPushModel.taskid = model.taskid;
                        notifyPushModel.type = model.type;
                        notifyPushModel.link = model.link;
                        notifyPushModel.timestamp = model.timestamp;
                        notifyPushModel.busi_type = model.busi_type;
                        PushTrack.trackNotifyClick(notifyPushModel, NotifyPushCenter$NotifyPushChannel.VPush);

                        RouterComponent.Companion router = RouterComponent.Companion;
                        Application application = GlobalContext.getApplication();
                        String renewUrl = model.link;
                        // The check modules run, the default of the third argument.
                        router.startRouterActivity(application, renewUrl, true);
                    }
                }
            }
        }
    }

    @Override
    public void onReceiveRegId(Context context, String regId) {
        Logger.info("VivoPushCoreReceiver.onReceiveRegId():" + context + ", " + regId);
        // Forwards the id with the same value 10 that registerPush passes, so both routes report
        // the token alike.
        PushCenter.onReceiveToken(regId, 10);
    }

    public static final class Companion {
        public Companion() {
        }

        // Falls back to the global application when bit 1 of the mask is set.
        public static boolean isSupported$default(Companion companion, Application application, int mask, Object handler) {
            if ((mask & 1) != 0) {
                application = GlobalContext.getApplication();
            }
            return companion.isSupported(application);
        }

        /**
         * Does nothing on unsupported devices. Otherwise initialize runs before turnOnPush, and
         * the StateListener then calls registerPush whatever state is reported.
         */
        public final void initPush(Application application) {
            Logger.info("VivoPushCoreReceiver.init():" + isSupported(application));
            if (!isSupported(application)) {
                return;
            }
            PushClient.getInstance(application)
                    .initialize();
            PushClient.getInstance(application)
                    .turnOnPush(new StateListener(application));
        }

        public final boolean isSupported(Application application) {
            // The OS check comes first, so the SDK client is only fetched and asked on vivo
            // devices; both checks must pass.
            if (OsHelper.INSTANCE.isVivo()) {
                PushClient instance = PushClient.getInstance(application);
                if (instance.isSupport()) {
                    return true;
                }
            }
            return false;
        }

        public final void registerPush(Application application) {
            String regId = PushClient.getInstance(application)
                    .getRegId();
            Logger.info("VivoPushCoreReceiver.register():" + regId);
            // A null or empty id is not forwarded; onReceiveRegId remains the other route by which
            // the id reaches PushCenter.
            if (!TextUtils.isEmpty(regId)) {
                PushCenter.onReceiveToken(regId, 10);
            }
        }

        public final void setBadgeCount(int count) {
            // Uses the global application rather than a passed one, and returns early on non-vivo
            // or unsupported devices.
            if (!VivoPushCoreReceiver.Companion.isSupported(GlobalContext.getApplication())) {
                return;
            }
            try {
                // Asks the launcher, by broadcast, to show count on the icon of this package's
                // LauncherActivity.
                Intent intent = new Intent("launcher.action.CHANGE_APPLICATION_NOTIFICATION_NUM");
                intent.putExtra("packageName", GlobalContext.getPackageName());
                intent.putExtra("className", LauncherActivity.class.getCanonicalName());
                intent.putExtra("notificationNum", count);
                GlobalContext.getAppContext().sendBroadcast(intent);
            } catch (Exception e) {
                // Failures to update the badge are ignored.
            } catch (Throwable e) {
                // Only Exception is swallowed; Errors and other Throwables still propagate to the
                // caller.
                throw e;
            }
        }
    }
}
