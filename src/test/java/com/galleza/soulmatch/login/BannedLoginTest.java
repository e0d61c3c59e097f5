/*
 * Drives phone login twice against a stub API server to check that a banned uid lands on the ban
 * screen. setUp points the app's hosts and its server url list at the stub, and saves the static
 * login navigator before the login component installs its own. logIn walks the phone form: enter
 * the number, request a code, wait for the request id, type the code the stub issued, then submit.
 * The test logs in once to learn the uid, marks that uid with status 1, and logs in again.
 * tearDown restores the navigator and clears the shared singletons it touched.
 */
package com.galleza.soulmatch.login;

import static com.cynorex.network.Looping.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.galleza.localmeet.R;
import com.quavatro.cyvozo.serviceinfo.model.ServerUrlModel;
import com.quavatro.tenon.login.ui.PhoneLoginActivity;
import com.quavatro.tenon.login.ui.view.PhoneLoginView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Map;

import app.login.LoginManager;
import app.login.api.LoginNavigator;
import app.login.api.LoginNavigatorImpl;
import app.serviceinfo.HostConfig;
import stubs.api.ApiServer;
import tracking.LoginTracker;
import stubs.api.LoginEndpoints;

/**
 * A banned account logs in by phone: the server refuses it (2006) and the ban screen opens for its uid.
 */
@RunWith(RobolectricTestRunner.class)
public class BannedLoginTest {

    private ApiServer server;
    /**
     * One endpoints object per test, because logIn reads the code it issued and the test sets a
     * uid's status on it.
     */
    private final LoginEndpoints endpoints = new LoginEndpoints();
    /**
     * Holds the static navigator seen before setUp, which tearDown puts back.
     */
    private LoginNavigator previous;

    @Before
    public void setUp() throws Exception {
        server = new ApiServer().start();
        endpoints.install(server);
        // Waits for the app to fill serverUrls itself, and only then replaces that list with the
        // stub's.
        idleUntil(() -> HostConfig.getInstance().serverUrls != null);
        HostConfig config = HostConfig.getInstance();
        String host = server.baseUrl().substring(0, server.baseUrl().length() - 1);
        config.appHost = host;
        config.appTestHost = host;
        config.serverUrls = new ArrayList<>();
        // Adds one ServerUrlModel per PATHS entry, keyed by the map key, with the url built as
        // "APP_HOST" followed by the path. A path "/x" gives "APP_HOST/x".
        for (Map.Entry<String, String> path : LoginEndpoints.PATHS.entrySet()) {
            ServerUrlModel url = new ServerUrlModel();
            url.key = path.getKey();
            url.url = "APP_HOST" + path.getValue();
            config.serverUrls.add(url);
        }
        previous = LoginNavigatorImpl.navigator;
        // The navigator LoginComponent registers for the app.
        LoginComponent.LoginModuleFactory.Companion.getInstance().get();
        // Set by the login sheet, which opens phone login.
        PhoneLoginView.statPage = "VISITOR";
    }

    @After
    public void tearDown() {
        LoginNavigatorImpl.navigator = previous;
        // Static listener and page values outlive the test class, so each is reset here along with
        // the login state and hosts.
        LoginTracker.setListener(null);
        PhoneLoginView.statPage = null;
        LoginManager.getInstance().logout();
        HostConfig config = HostConfig.getInstance();
        config.serverUrls = null;
        config.appHost = null;
        config.appTestHost = null;
        server.stop();
    }

    private PhoneLoginActivity logIn() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhoneLoginActivity.class);
        // Opens phone login as if from the login dialog.
        intent.putExtra("FROM_PHONE_LOGIN", "FROM_LOGIN_DIALOG");
        PhoneLoginActivity activity = Robolectric.buildActivity(PhoneLoginActivity.class, intent).setup().get();
        // Past ClickGuard's window for the taps of the first login.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ((EditText) activity.findViewById(R.id.edit_phone_login_phone_num)).setText("13800000001");
        activity.findViewById(R.id.check_bind_count_down).performClick();
        // The count-down tap requests a code; a non-empty requestId means the stub has answered.
        idleUntil(() -> !activity.phoneLoginView.requestId.isEmpty());
        ((EditText) activity.findViewById(R.id.edit_phone_login_verify_code)).setText(endpoints.lastCode());
        // Submits without waiting; each caller polls for its own outcome.
        activity.findViewById(R.id.btn_phone_login).performClick();
        return activity;
    }

    @Test
    public void aBannedLoginOpensTheBanScreenForItsUid() {
        logIn();
        // The first login must succeed so the uid can be read, and is then logged out before the
        // ban is set.
        idleUntil(() -> LoginManager.getInstance().isLoggedIn());
        int uid = LoginManager.getInstance().getUid();
        LoginManager.getInstance().logout();
        endpoints.setStatus(uid, 1);

        PhoneLoginActivity again = logIn();
        // A one-slot array, because the lambda cannot assign a local variable.
        Intent[] ban = new Intent[1];
        idleUntil(() -> {
            // Each get consumes one recorded start, so starts of other screens are skipped until
            // the ban screen appears.
            Intent started = shadowOf(again).getNextStartedActivity();
            if (started != null && AccountBanActivity.class.getName().equals(started.getComponent().getClassName())) {
                ban[0] = started;
            }
            return ban[0] != null;
        });
        assertEquals(String.valueOf(uid), ban[0].getStringExtra("user_id"));
        // The refused login leaves no session behind.
        assertFalse(LoginManager.getInstance().isLoggedIn());
    }
}
