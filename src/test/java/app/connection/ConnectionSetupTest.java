/*
 * Checks the path from fetched connection config to a logged-in user connection. A stub API server
 * serves the config route, which points at a stub socket server, and the app's Retrofit base URL
 * for "App" is aimed at that API. Once the config request finishes, the user connection should log
 * in on the socket stub. await polls a condition for up to ten seconds and then asserts it, so a
 * timeout fails the test.
 */
package app.connection;

import android.app.Application;

import static org.junit.Assert.assertTrue;

import com.cynorex.network.RetrofitManager;
import com.quavatro.cyvozo.conn.config.ConnConfigManager;

import java.util.Collections;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.conn.config.UaHosts;
import app.context.AppContext;
import app.link.client.conn.config.ConnectionConfig;
import app.ua.UaManager;
import stubs.api.ApiServer;
import stubs.socket.ConnConfigRoute;
import stubs.socket.SocketStubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConnectionSetupTest {
    ApiServer api;
    SocketStubServer socket;

    @Before
    public void setUp() throws Exception {
        AppContext.setApplication(RuntimeEnvironment.getApplication());
        socket = new SocketStubServer();
        socket.start(0);
        api = new ApiServer().start();
        ConnConfigRoute.serve(api, socket);
        // Only the "App" entry is replaced, so requests made under that name go to the stub API.
        RetrofitManager.INSTANCE.updateParams(Collections.singletonMap("App", api.baseUrl()), "App");
    }

    @After
    public void tearDown() {
        UaManager.disconnect();
        socket.close();
        api.stop();
    }

    static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void fetchedConfigSetsTheHostTheUserConnectionLogsInTo() throws Exception {
        ConnConfigManager.requestConfig();
        // Waiting both for the request to end and for the first host's port to match the stub
        // shows that the host list came from this fetch.
        await(() -> !ConnConfigManager.requesting.get() && !UaHosts.getUaHosts().isEmpty()
                && UaHosts.getUaHosts().get(0).port == socket.port());

        // init runs after the hosts are in place and before start, the order this test relies on.
        ConnectionSetup.init();
        UaManager.start(ConnectionConfig.of(3001L), false);
        // The number given to ConnectionConfig.of is the same one the stub must report as logged
        // in.
        await(() -> socket.isLoggedIn(3001));
    }
}
