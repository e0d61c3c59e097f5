package com.galleza.soulmatch;

import static com.cynorex.network.Looping.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.quavatro.cyvozo.base.ui.dialog.InkeDialogOneButton;
import com.quavatro.cyvozo.serviceinfo.HostUpdateManager;
import com.quavatro.tenon.login.ui.dialog.LoginDialogActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.LinkedHashMap;
import java.util.Map;

import app.serviceinfo.HostConfig;
import stubs.api.ApiServer;

/**
 * The launch of a fresh install: consent, the host config from the server, the start-up
 * permissions, then the route home, whose checks send a visitor to the login sheet. A launcher
 * brought back to the front (from a push) hands its link to the router the same way and closes.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchFlowTest {

    private ApiServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = new ApiServer().start();
        Map<String, String> hosts = new LinkedHashMap<>();
        for (String name : new String[]{"App", "TestApp", "H5", "TestH5"}) {
            hosts.put(name, "http://" + server.address());
        }
        server.putHostConfig(HostUpdateManager.switchKey, hosts);
        System.setProperty("localmeet.hostconfig.address", server.address() + "," + server.address());
        HostUpdateManager.saveAndApplyHostConfig(null);
        HostConfig.getInstance().appHost = null;
    }

    @After
    public void tearDown() {
        System.clearProperty("localmeet.hostconfig.address");
        HostUpdateManager.getUpdatingFlag().set(false);
        HostUpdateManager.getPendingCallbacks().clear();
        HostConfig.getInstance().appHost = null;
        HostConfig.getInstance().appTestHost = null;
        server.stop();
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
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        ((InkeDialogOneButton) ShadowDialog.getLatestDialog()).confirmButton.performClick();

        ShadowActivity shadow = shadowOf(launcher);
        idleUntil(() -> shadow.getLastRequestedPermission() != null);
        assertTrue(server.requests().contains("GET /api/appconfig/get_raw"));
        assertEquals("http://" + server.address(), HostConfig.getInstance().getAppHost());
        ShadowActivity.PermissionsRequest asked = shadow.getLastRequestedPermission();
        shadowOf(app).grantPermissions(asked.requestedPermissions);
        launcher.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);

        assertEquals(LoginDialogActivity.class.getName(), nextScreen());
        idleUntil(launcher::isFinishing);
    }

    @Test
    public void aLauncherBroughtToTheFrontRoutesItsLink() {
        HostConfig.getInstance().appHost = "http://" + server.address();
        Intent intent = new Intent(app, LauncherActivity.class)
                .setData(Uri.parse("localmeet://app?pname=hometab"))
                .addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class, intent).setup().get();

        assertTrue(launcher.isFinishing());
        assertEquals(LoginDialogActivity.class.getName(), nextScreen());
    }
}
