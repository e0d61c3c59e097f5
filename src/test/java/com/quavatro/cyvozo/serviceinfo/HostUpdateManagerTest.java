package com.quavatro.cyvozo.serviceinfo;

import android.app.Application;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

import app.context.AppContext;
import app.serviceinfo.HostConfig;
import prefs.PreferenceHelper;
import stubs.api.ApiServer;

import static com.cynorex.network.Looping.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HostUpdateManagerTest {
    private static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new ApiServer().start();
        System.setProperty("localmeet.hostconfig.address", server.address() + "," + server.address());
        server.serveHostsHere(HostUpdateManager.switchKey);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        System.clearProperty("localmeet.hostconfig.address");
    }

    @Test
    public void hostConfigIsFetchedAppliedAndCached() {
        AppContext.setApplication(RuntimeEnvironment.getApplication());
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
        idleUntil(() -> outcome.get() != null);

        assertEquals("complete", outcome.get());
        assertEquals(server.baseUrl(), HostConfig.getInstance().appHost);
        assertEquals(server.baseUrl(), HostConfig.getInstance().getUploadHost());
        assertTrue(server.requests().contains("GET /api/appconfig/get_raw"));
        assertTrue(PreferenceHelper.getInstance().getString2("host_info", "").contains(server.baseUrl()));
    }
}
