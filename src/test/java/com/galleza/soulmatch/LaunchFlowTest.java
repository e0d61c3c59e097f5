package com.galleza.soulmatch;

import static com.cynorex.network.Looping.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.galleza.localmeet.R;
import com.quavatro.cyvozo.base.ui.dialog.InkeDialogOneButton;
import com.quavatro.cyvozo.serviceinfo.HostUpdateManager;
import com.quavatro.tenon.login.ui.dialog.LoginDialogActivity;

import com.cynorex.network.StartupHosts;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

import app.platform.base.module.device.PhoneInfo;
import app.serviceinfo.HostConfig;
import stubs.api.ApiServer;
import stubs.api.GiftEndpoints;

/**
 * The launch of a fresh install: consent, the host config from the server, the start-up
 * permissions, then the route home, whose checks send a visitor to the login sheet. A launcher
 * brought back to the front (from a push) hands its link to the router the same way and closes.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchFlowTest {

    private static ApiServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    /** The app fetches its hosts when it starts: the setting names the server before that. */
    @BeforeClass
    public static void startServer() throws Exception {
        server = new ApiServer().start();
        StartupHosts.pointAt(server);
    }

    @AfterClass
    public static void stopServer() {
        StartupHosts.restore();
        server.stop();
    }

    @After
    public void tearDown() {
        StartupHosts.reset(server);
    }

    private String nextScreen() {
        idleUntil(() -> {
            Intent next = shadowOf(app).peekNextStartedActivity();
            if (next != null && next.getComponent() == null) {
                shadowOf(app).getNextStartedActivity();
            }
            return next != null && next.getComponent() != null;
        });
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void consentHostConfigAndPermissionsLeadAVisitorToTheLoginSheet() {
        StartupHosts.await(server);
        HostUpdateManager.saveAndApplyHostConfig(null);
        HostConfig.getInstance().appHost = null;
        String hot = server.baseUrl() + "files/hot.png";
        server.gifts().addGift(1, new GiftEndpoints.Gift(7, "玫瑰", 10, 0, "", 0, 3, hot));
        // the hosts are known: toasts from here on are the launch's, not the first sync's (before any host)
        shadowOf(Looper.getMainLooper()).idle();
        ShadowToast.reset();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkOperator("46001");
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("008613812345678");
        consentLeadsToTheLoginSheet();
        // the start read the phone: the network code is what follows the country code 460, the
        // number is the line's 11 digits without the 0086 prefix
        assertEquals("01", PhoneInfo.mobileNetCode);
        assertEquals("13812345678", PhoneInfo.phoneNumber);
        // the start synced the gift resources: the badge the gift wears is known, and no error showed
        idleUntil(() -> hot.equals(GiftResourceManager.INSTANCE.getBadgeIcon(3)));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowToast.showedToast(app.getString(R.string.net_tips)));
    }

    /** A refresh that ended in an error (no answer, nothing cached) leaves the next one free to fetch. */
    @Test
    public void aFailedHostRefreshStillLetsTheLaunchFetchTheHosts() {
        StartupHosts.await(server);
        HostUpdateManager.saveAndApplyHostConfig(null);
        HostConfig.InstanceHolder.instance = new HostConfig();
        System.setProperty(StartupHosts.ADDRESS, "127.0.0.1:9,127.0.0.1:9");
        AtomicReference<Throwable> failed = new AtomicReference<>();
        HostUpdateManager.startHostUpdate(new HostUpdateManager.HostUpdateCallback() {
            @Override
            public void onComplete() {
            }

            @Override
            public void onError(Throwable throwable) {
                failed.set(throwable);
            }
        });
        idleUntil(() -> failed.get() != null);
        System.setProperty(StartupHosts.ADDRESS, server.address());
        consentLeadsToTheLoginSheet();
    }

    private void consentLeadsToTheLoginSheet() {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        ((InkeDialogOneButton) ShadowDialog.getLatestDialog()).confirmButton.performClick();

        ShadowActivity shadow = shadowOf(launcher);
        idleUntil(() -> shadow.getLastRequestedPermission() != null);
        assertEquals(server.host(), HostConfig.getInstance().getAppHost());
        ShadowActivity.PermissionsRequest asked = shadow.getLastRequestedPermission();
        shadowOf(app).grantPermissions(asked.requestedPermissions);
        launcher.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);

        assertEquals(LoginDialogActivity.class.getName(), nextScreen());
        idleUntil(launcher::isFinishing);
    }

    @Test
    public void aLauncherBroughtToTheFrontRoutesItsLink() {
        StartupHosts.await(server);
        Intent intent = new Intent(app, LauncherActivity.class)
                .setData(Uri.parse("localmeet://app?pname=hometab"))
                .addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class, intent).setup().get();

        assertTrue(launcher.isFinishing());
        assertEquals(LoginDialogActivity.class.getName(), nextScreen());
    }
}
