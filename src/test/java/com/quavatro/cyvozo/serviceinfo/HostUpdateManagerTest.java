/*
 * Each test first waits with StartupHosts.await for the host fetch made at application start
 * against a local ApiServer. The server is shared by the whole class: StartupHosts is pointed at
 * it once, restored at the end and reset after each test. secondAddressThenCacheThenError calls
 * HostUpdateManager.startHostUpdate directly through update(). Between calls it changes the
 * ADDRESS system property, the cached config and the HostConfig singleton.
 */
package com.quavatro.cyvozo.serviceinfo;

import android.app.Activity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import api.ApiUrlHelper;
import app.serviceinfo.HostConfig;
import app.serviceinfo.ServiceInfoManager;
import com.cynorex.network.StartupHosts;
import prefs.PreferenceHelper;
import stubs.api.ApiServer;

import static com.cynorex.network.Looping.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The application's ServiceInfoModule fetches the host config at start and on each return from
 * the background (here from the local ApiServer the setting names), applies it to HostConfig and
 * caches it; the URL keys of host_config.json then resolve to the fetched hosts.
 */
@RunWith(RobolectricTestRunner.class)
public class HostUpdateManagerTest {
    /**
     * Name of the system property holding the comma-separated addresses to try in order.
     */
    private static final String ADDRESS = StartupHosts.ADDRESS;
    private static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new ApiServer().start();
        StartupHosts.pointAt(server);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        StartupHosts.restore();
    }

    @After
    public void reset() {
        StartupHosts.reset(server);
    }

    @Test
    public void startFetchesAppliesAndCachesTheHosts() {
        StartupHosts.await(server);

        assertTrue(server.requests().contains("GET /api/appconfig/get_raw"));
        // The fetched host has been applied to HostConfig, saved under "host_info", and used to
        // build API and service URLs.
        assertEquals(server.host(), HostConfig.getInstance().getUploadHost());
        assertTrue(PreferenceHelper.getInstance().getString("host_info", "").contains(server.host()));
        assertEquals(server.host() + "/user/info", ApiUrlHelper.buildApiUrl("user/info"));
        assertEquals(server.host() + "/user/account/phone_code",
                ServiceInfoManager.getInstance().getUrl("USER_PHONE_CODE"));
        assertTrue(ServiceInfoManager.getInstance().isSwitchEnabled(false, "wechat_code_login"));
    }

    @Test
    public void aReturnFromTheBackgroundFetchesTheHostsAgain() {
        StartupHosts.await(server);
        // Counts the config requests so far; coming back from the background must add exactly one.
        int served = Collections.frequency(server.requests(), "GET /api/appconfig/get_raw");
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        // Pausing and stopping the only activity sends the app to the background; starting it
        // again is the return.
        controller.pause().stop();
        controller.start();
        idleUntil(() -> Collections.frequency(server.requests(), "GET /api/appconfig/get_raw") == served + 1);
    }

    @Test
    public void secondAddressThenCacheThenError() {
        StartupHosts.await(server);

        // Nothing cached and the first address refuses: the second one answers.
        HostUpdateManager.saveAndApplyHostConfig(null);
        // A fresh HostConfig has no app host, so the check below sees only what this update
        // applies.
        HostConfig.InstanceHolder.instance = new HostConfig();
        // the config requests only: the gift resources sync at start reaches the same server
        int served = java.util.Collections.frequency(server.requests(), "GET /api/appconfig/get_raw");
        // Loopback port 9 comes first in the list and refuses, so the answer can only come from
        // the stub server listed second.
        System.setProperty(ADDRESS, "127.0.0.1:9," + server.address());
        assertEquals("complete", update());
        assertEquals(server.host(), HostConfig.getInstance().appHost);
        // Exactly one more config request, since the refused address never reached the server.
        assertEquals(served + 1, java.util.Collections.frequency(server.requests(), "GET /api/appconfig/get_raw"));
        // Waits for the updating flag to clear before starting the next phase.
        idleUntil(() -> !HostUpdateManager.getUpdatingFlag().get());

        // Neither answers: the cached config is applied.
        HostConfig.InstanceHolder.instance = new HostConfig();
        System.setProperty(ADDRESS, "127.0.0.1:9,127.0.0.1:9");
        assertEquals("complete", update());
        assertEquals(server.host(), HostConfig.getInstance().appHost);
        idleUntil(() -> !HostUpdateManager.getUpdatingFlag().get());

        // Neither answers and nothing is cached: the update fails.
        HostUpdateManager.saveAndApplyHostConfig(null);
        HostConfig.InstanceHolder.instance = new HostConfig();
        // Cache cleared and both addresses still refusing, so onError runs and the outcome begins
        // with "error".
        assertTrue(update().startsWith("error"));
        assertFalse(HostConfig.getInstance().hasAppHost());
    }

    private static String update() {
        // Clears the updating flag before each call so a flag left by the previous update or the
        // startup fetch does not carry into this one.
        HostUpdateManager.getUpdatingFlag().set(false);
        AtomicReference<String> outcome = new AtomicReference<>();
        HostUpdateManager.startHostUpdate(new HostUpdateManager.HostUpdateCallback() {
            @Override
            public void onComplete() {
                outcome.set("complete");
            }

            @Override
            public void onError(Throwable throwable) {
                outcome.set("error " + throwable);
            }
        });
        // Either callback fills outcome; idleUntil runs the looper until one has, and the string
        // is returned for the caller to check.
        idleUntil(() -> outcome.get() != null);
        return outcome.get();
    }
}
