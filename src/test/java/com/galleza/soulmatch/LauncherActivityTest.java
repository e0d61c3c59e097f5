/*
 * Starts LauncherActivity under Robolectric with controlled intents and checks what it shows and
 * what it starts. The consent test points the host-config lookup at an unreachable address and
 * clears any saved host, so the launch must fetch one. In finally it restores that property along
 * with HostUpdateManager's static flag and callback list, which outlive the test. The link test
 * posts a push notification and resolves its tap intent and a share link through the package
 * manager. It then checks that the launcher forwards the share link's data to
 * TorbeRioSchemaActivity.
 */
package com.galleza.soulmatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.galleza.localmeet.R;
import com.galleza.soulmatch.business.push.passthrough.PushModel;
import com.galleza.soulmatch.torberio.TorbeRioSchemaActivity;
import com.quavatro.cyvozo.base.ui.dialog.InkeDialogOneButton;
import com.quavatro.cyvozo.serviceinfo.HostUpdateManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.floatwindow.PushNotificationHelper;
import app.serviceinfo.HostConfig;

import static com.cynorex.network.Looping.idleUntil;

/**
 * A cold start of the launcher shows the privacy-consent dialog; its one button, "同意", closes it,
 * remembers the consent and goes on to fetch the app host (here from a closed local port, so the
 * launcher says so and closes); the next cold start goes on without the dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

    @Test
    public void coldStartShowsConsentDialogWhoseButtonLeadsOn() {
        // The existing address is remembered so finally can put back exactly what was set, or
        // clear the property when nothing was.
        String previous = System.getProperty("localmeet.hostconfig.address");
        System.setProperty("localmeet.hostconfig.address", "127.0.0.1:9,127.0.0.1:9");
        // A null config and a null appHost remove any host left by earlier tests, so this start
        // has no host and must fetch one.
        HostUpdateManager.saveAndApplyHostConfig(null);
        HostConfig.getInstance().appHost = null;
        // Resetting the updating flag keeps an earlier test's update from counting as still
        // running.
        HostUpdateManager.getUpdatingFlag().set(false);
        try {
            startAndAccept();
        } finally {
            if (previous == null) System.clearProperty("localmeet.hostconfig.address");
            else System.setProperty("localmeet.hostconfig.address", previous);
            // The flag and the pending callbacks live in the static manager, so they are reset
            // here to keep this test's failed fetch from reaching later tests.
            HostUpdateManager.getUpdatingFlag().set(false);
            HostUpdateManager.getPendingCallbacks().clear();
        }
    }

    private void startAndAccept() {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).setClass(app, LauncherActivity.class);
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class, intent).setup().get();
        // Runs the work queued on the main looper during setup, so the dialog is already showing
        // when it is looked up.
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof InkeDialogOneButton);
        assertTrue(dialog.isShowing());
        InkeDialogOneButton consent = (InkeDialogOneButton) dialog;
        assertEquals("个人信息保护指引", ((TextView) consent.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("同意", consent.confirmButton.getText().toString());

        consent.confirmButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(consent.isShowing());
        // The consent is stored in the package-named .launch.privacy preferences under
        // has_shown_launch_privacy; the false default makes a missing entry fail the check.
        assertTrue(app.getSharedPreferences(app.getPackageName() + ".launch.privacy", Context.MODE_PRIVATE)
                .getBoolean("has_shown_launch_privacy", false));
        // No app host is known yet, so the accepted start fetches it first; the fetch fails.
        idleUntil(launcher::isFinishing);
        assertEquals("获取配置信息失败，退出重试！", ShadowToast.getTextOfLatestToast());

        // The second launch reuses the same intent; assertSame on the latest dialog shows that no
        // new dialog was created once the consent was recorded.
        Robolectric.buildActivity(LauncherActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(consent, ShadowDialog.getLatestDialog());
    }

    /**
     * A tapped notification and a shared page's link are implicit VIEW intents of the app's
     * scheme: both reach the launcher, which hands a share link to its entry screen.
     */
    @Test
    public void linksFromOutsideTheAppReachTheLauncher() {
        Context app = RuntimeEnvironment.getApplication();
        // The push carries the message link plus an alert with a title, a body and an empty image,
        // which handlePushModel turns into a posted notification.
        PushModel push = new PushModel();
        push.link = "localmeet://app?pname=message&uid=7";
        push.alert = new PushModel.Alert();
        push.alert.title = "新消息";
        push.alert.image = "";
        push.alert.body = "你好";
        PushNotificationHelper.handlePushModel(push);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // get(0) relies on this being the only notification the test posts.
        Notification posted = shadowOf(notifications).getAllNotifications().get(0);
        Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
        // resolveActivity matches the saved tap intent against the manifest's intent filters, so
        // this proves that the tap resolves to the launcher.
        assertEquals(LauncherActivity.class.getName(), app.getPackageManager().resolveActivity(tap, 0).activityInfo.name);

        // The inner push link is URL-encoded so its own ? and & stay inside the link parameter,
        // next to share_id=3.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("localmeet://torberio?link=" + Uri.encode(push.link) + "&share_id=3"));
        assertEquals(LauncherActivity.class.getName(), app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        // setClass only pins the intent to the launcher for building the activity; its data URI
        // stays unchanged, and the last assertion compares it.
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class, link.setClass(app, LauncherActivity.class)).setup().get();
        // The started intent is read right after setup without idling, so the forward to the entry
        // screen happens during the launcher's creation.
        Intent entry = shadowOf(launcher).getNextStartedActivity();
        assertEquals(TorbeRioSchemaActivity.class.getName(), entry.getComponent().getClassName());
        assertEquals(link.getData(), entry.getData());
    }
}
