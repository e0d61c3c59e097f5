/*
 * Brings up a SocketStubServer on a free port and an ApiServer before each test. The ApiServer
 * serves the connection config that names the socket, and Retrofit and HostConfig are aimed at the
 * API. It then seeds data, logs uid in, creates and readies the app's components, and blocks until
 * the socket reports uid logged in. after() reverses this in turn, resetting static state before
 * closing both servers. Tests read api and socket only after before() has run.
 */
package com.galleza.soulmatch;

import android.app.Application;

import androidx.appcompat.app.AppCompatActivity;

import com.cynorex.network.RetrofitManager;
import com.quavatro.cyvozo.conn.ConnectionComponent;
import com.quavatro.cyvozo.conn.config.ConnConfig;
import com.quavatro.cyvozo.conn.config.ConnConfigManager;
import com.quavatro.cyvozo.entity.account.LoginResultModel;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Map;
import java.util.function.Consumer;

import app.click.ClickGuard;
import app.context.AppContext;
import app.login.LoginManager;
import app.recycler.ComponentCenter;
import app.repository.RepositoryContextHolder;
import app.serviceinfo.HostConfig;
import stubs.api.ApiServer;
import stubs.socket.ConnConfigRoute;
import stubs.socket.SocketStubServer;

import static com.cynorex.network.Looping.idleUntil;

/**
 * The API and socket server stand-ins named to the app, seeded, with uid logged in and the app's
 * components connected for it over the socket; all undone after the test.
 */
public class ConnectedUserRule extends ExternalResource {
    private final int uid;
    /**
     * Run with the started API server so each test class can add its own users and data before
     * login.
     */
    private final Consumer<ApiServer> seed;
    public ApiServer api;
    public SocketStubServer socket;

    public ConnectedUserRule(int uid, Consumer<ApiServer> seed) {
        this.uid = uid;
        this.seed = seed;
    }

    @Override
    protected void before() throws Throwable {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.setApplication(app);
        RepositoryContextHolder.setContext(app);
        socket = new SocketStubServer();
        // Port 0 lets the system pick any free port.
        socket.start(0);
        api = new ApiServer().start();
        // Serves on the API the connection config that leads the app to this socket server. It
        // must be in place before the components are readied and connect.
        ConnConfigRoute.serve(api, socket);
        RetrofitManager.INSTANCE.updateParams(Collections.singletonMap("App", api.baseUrl()), "App");
        HostConfig.getInstance().appHost = api.host();
        HostConfig.getInstance().uploadHost = api.host();
        // Seeding runs after the servers are up and before login, so the data exists when the
        // components first load.
        seed.accept(api);
        LoginResultModel result = new LoginResultModel();
        result.uid = uid;
        result.session = "session-" + uid;
        LoginManager.getInstance().login(result);
        // Components are created, an activity is built and then they are readied. The ready step
        // follows the activity so it runs with a screen present.
        ComponentCenter.createAll(app);
        Robolectric.buildActivity(AppCompatActivity.class).setup();
        ComponentCenter.readyAll(app);
        // Returns only once the socket has seen uid log in, so tests begin with the connection
        // already open.
        idleUntil(() -> socket.isLoggedIn(uid));
    }

    @Override
    protected void after() {
        try {
            // ClickGuard keeps past clicks in a static map. It is emptied so clicks from this test
            // carry no state into the next.
            Field clicks = ClickGuard.class.getDeclaredField("LAST_CLICKS");
            clicks.setAccessible(true);
            ((Map<?, ?>) clicks.get(null)).clear();
            // Every ConnectionComponent among the registered components is disconnected before the
            // shared connecting flag is set back to false.
            for (Object c : ComponentCenter.components) {
                if (c instanceof ConnectionComponent) ((ConnectionComponent) c).disconnect();
            }
            ConnectionComponent.Companion.getConnecting().set(false);
            ConnConfigManager.apply(new ConnConfig());
            LoginManager.getInstance().loginResultStore.value = null;
            // A fresh HostConfig replaces the singleton, dropping the hosts set in before().
            HostConfig.InstanceHolder.instance = new HostConfig();
            RepositoryContextHolder.setContext(null);
            socket.close();
            api.stop();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
