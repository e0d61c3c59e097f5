/*
 * Builds tracking events for the push lifecycle (arrival, display, click, and the notification
 * on/off switch) and sends each through Trackers.sendTrackData. Each event is built from push
 * model fields, and the click events also carry device build fields. Each notify_enabled or status
 * value is read from NotificationManagerCompat at call time, not cached. openNotifySettings is the
 * only method that acts on the UI: it opens the system's per-app notification settings when some
 * activity can handle the request.
 */
package app.push;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Build;

import com.galleza.soulmatch.business.push.notify.NotifyPushCenter$NotifyPushChannel;
import com.galleza.soulmatch.business.push.notify.NotifyPushModel;
import com.galleza.soulmatch.business.push.passthrough.PushModel;
import com.quavatro.cyvozo.mechanism.track.Trackers;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackPushArrive;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackPushClick;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackPushShow;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackPushSwitchMoni;

import androidx.core.app.NotificationManagerCompat;

import app.context.AppContext;
import app.log.Logger2;

import java.util.List;

public class PushTrack {

    /**
     * Reflects the app-wide notification toggle for this package, as reported by
     * NotificationManagerCompat.
     */
    public static boolean isNotifyEnabled() {
        return NotificationManagerCompat.from(AppContext.getContext()).areNotificationsEnabled();
    }

    public static void trackNotifyClick(NotifyPushModel pushModel, NotifyPushCenter$NotifyPushChannel channel) {
        final String link = pushModel.link.replace("/", "%2F").replace(":", "%3A");
        TrackPushClick click = new TrackPushClick();
        click.msgtime = String.valueOf(pushModel.timestamp);
        click.target = link;
        click.task_id = pushModel.taskid;
        click.type = pushModel.type;
        click.busi_type = pushModel.busi_type;
        // is_notify "1" marks a tap on a shown notification, and the channel's trackCode is sent
        // as text.
        click.is_notify = "1";
        click.notify_channel = String.valueOf(channel.trackCode);
        click.brand = Build.BRAND;
        click.model = Build.MODEL;
        click.incremental = Build.VERSION.INCREMENTAL;
        Trackers.sendTrackData(click);
    }

    public static void trackArrive(PushModel model, String source, String action) {
        final long now = System.currentTimeMillis();
        TrackPushArrive arrive = new TrackPushArrive();
        arrive.action = action;
        arrive.msgtime = String.valueOf(model.timestamp);
        arrive.source = source;
        arrive.task_id = model.taskid;
        // msgtime carries the model's own timestamp, while timestamp holds the local arrival time
        // in milliseconds, so the two can be compared.
        arrive.timestamp = String.valueOf(now);
        arrive.type = model.type;
        arrive.notify_enabled = isNotifyEnabled() ? "1" : "0";
        arrive.busi_type = model.busi_type;
        Trackers.sendTrackData(arrive);
    }


    public static void trackPassthroughClick(PushModel pushModel) {
        final String task_id = pushModel.taskid;
        final String msgtime = String.valueOf(pushModel.timestamp);
        final String type = pushModel.type;
        final String link = pushModel.link.replace("/", "%2F").replace(":", "%3A");
        TrackPushClick click = new TrackPushClick();
        click.msgtime = msgtime;
        click.target = link;
        click.task_id = task_id;
        click.type = type;
        click.busi_type = pushModel.busi_type;
        // is_notify "0" marks a passthrough click. The channel comes from the model's push_channel
        // string instead of a channel enum.
        click.is_notify = "0";
        click.notify_channel = pushModel.push_channel;
        click.brand = Build.BRAND;
        click.model = Build.MODEL;
        click.incremental = Build.VERSION.INCREMENTAL;
        Trackers.sendTrackData(click);
    }

    public static void trackShow(PushModel pushModel) {
        final String task_id = pushModel.taskid;
        final String msgtime = String.valueOf(pushModel.timestamp);
        final String type = pushModel.type;
        final String link = pushModel.link.replace("/", "%2F").replace(":", "%3A");
        // Unlike the click events, the show event carries no busi_type or device fields.
        TrackPushShow show = new TrackPushShow();
        show.task_id = task_id;
        show.msgtime = msgtime;
        show.target = link;
        show.type = type;
        show.notify_enabled = isNotifyEnabled() ? "1" : "0";
        Trackers.sendTrackData(show);
    }

    public static void trackSwitchStatus() {
        TrackPushSwitchMoni moni = new TrackPushSwitchMoni();
        moni.status = isNotifyEnabled() ? "on" : "off";
        Trackers.sendTrackData(moni);
    }

    public static void openNotifySettings(Activity activity) {
        Intent intent = new Intent();
        // API 26 and above use the package extra, and API 21 to 25 use the app_package and app_uid
        // extras instead. The ranges do not overlap, so at most one block applies; below API 21
        // the intent gets no action.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.putExtra("android.provider.extra.APP_PACKAGE", activity.getPackageName());
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.putExtra("app_package", activity.getPackageName());
            intent.putExtra("app_uid", activity.getApplicationInfo().uid);
        }
        // Checking for a resolving activity first avoids the ActivityNotFoundException that
        // startActivity throws when nothing handles the intent. In that case only a log line is
        // written.
        final List<ResolveInfo> infoList = activity.getPackageManager().queryIntentActivities(intent, 0);
        if (infoList == null || infoList.isEmpty()) {
            Logger2.log("no intent error.");
            return;
        }
        activity.startActivity(intent);
    }

}
