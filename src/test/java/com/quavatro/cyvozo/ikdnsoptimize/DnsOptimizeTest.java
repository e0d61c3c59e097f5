package com.quavatro.cyvozo.ikdnsoptimize;

import android.app.Activity;
import android.app.Application;

import com.cynorex.network.StartupHosts;
import com.quavatro.cyvozo.ikdnsoptimize.adapter.DnsOptimizeAdapter;
import com.quavatro.cyvozo.ikdnsoptimize.core.AppPingHelper;
import com.quavatro.cyvozo.ikdnsoptimize.core.AppStatusHelper;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.UnknownHostException;

import app.network.DnsUrlFactory;
import app.network.NetworkConfig;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import stubs.api.ApiServer;

import static com.cynorex.network.Looping.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The DNS optimisation on the app's HTTP client: when the app comes to the front it fetches the DNS
 * config (LINK_TIME_GETCONFIG on the fetched hosts), pings each host's IPs and resolves the host to
 * the fastest; other hosts, or all while the user turned it off, go to the system resolver.
 */
@RunWith(RobolectricTestRunner.class)
public class DnsOptimizeTest {
    private static final String HOST = "api.localmeet.test";
    private static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new ApiServer().start();
        server.putDnsHost(HOST, "127.0.0.1");
        StartupHosts.pointAt(server);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        StartupHosts.restore();
    }

    /** Activities other tests left started count as foreground (the app attaches the helper too). */
    @Before
    public void background() {
        AppStatusHelper.mForegroundActivityCount = 0;
    }

    @After
    public void reset() {
        InKeDnsOptimize.setEnable(true);
        AppPingHelper.getInstance().getHostIpMap().clear();
        AppStatusHelper.mForegroundActivityCount = 0;
        StartupHosts.reset(server);
    }

    @Test
    public void theHostResolvesToThePingedIpOthersToTheSystem() throws Exception {
        StartupHosts.await(server);
        Application app = RuntimeEnvironment.getApplication();
        OkHttpClient client = DnsOptimizeAdapter.build(app, NetworkConfig.instance.createClientBuilder(), DnsUrlFactory.instance);

        Robolectric.buildActivity(Activity.class).setup();
        idleUntil(() -> AppPingHelper.getInstance().getHostIpMap().containsKey(HOST));
        assertTrue(server.requests().contains("GET /api/dns/get_config"));

        String url = "http://" + HOST + ":" + server.address().split(":")[1] + "/api/appconfig/get_raw?key=localmeet_switch";
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            assertEquals(200, response.code());
            assertTrue(response.body().string().contains(server.host()));
        }
        assertTrue(client.dns().lookup("localhost").get(0).isLoopbackAddress());

        InKeDnsOptimize.setEnable(false);
        try {
            client.dns().lookup(HOST);
            fail("resolved without the optimisation");
        } catch (UnknownHostException expected) {
        }
    }
}
