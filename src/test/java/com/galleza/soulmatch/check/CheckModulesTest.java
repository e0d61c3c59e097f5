/*
 * Robolectric tests that run RouterComponent.navigateHome against a local ApiServer stub serving
 * LoginEndpoints, so the check modules make real HTTP calls. setUp points the HostConfig singleton
 * at the stub, lists every LoginEndpoints path as a server URL, then attaches LoginComponent and
 * initialises RouterComponent. tearDown undoes each of those globals, including the LoginRouter
 * entry in ServiceProvider's static map. routeHome is the shared probe: it starts navigation and
 * returns the screen the route stopped at. Sessions are either invented, so the stub does not know
 * them, or obtained from the stub through post() with its phone code and phone login endpoints.
 */
package com.galleza.soulmatch.check;

import static com.cynorex.network.Looping.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;

import com.galleza.localmeet.R;
import com.galleza.soulmatch.CompleteInfoActivity;
import com.galleza.soulmatch.RouterComponent;
import com.galleza.soulmatch.login.LoginComponent;
import com.galleza.soulmatch.login.LoginSessionExpireActivity;
import com.quavatro.cyvozo.entity.account.LoginResultModel;
import com.quavatro.cyvozo.serviceinfo.model.ServerUrlModel;
import com.quavatro.tenon.login.ui.dialog.LoginDialogActivity;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;

import app.context.AppContext;
import app.lib.common.service.router.login.LoginRouter;
import app.login.LoginManager;
import app.login.api.LoginNavigatorImpl;
import app.serviceinfo.HostConfig;
import arch.viewmodel.SharedViewModels;
import lib.base.kit.business.router.ServiceProvider;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import stubs.api.ApiServer;
import stubs.api.LoginEndpoints;

/**
 * The router's check modules as RouterComponent registers them: a link to home runs host, then
 * Login; a visitor is stopped at Login and gets the login sheet, and a user whose session the
 * server no longer knows gets the session-expired screen, whose button logs out and opens login;
 * a banned account is stopped with the server's ban message.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CheckModulesTest {

    /**
     * A fresh stub server for each test, started in setUp and stopped in tearDown.
     */
    private ApiServer server;
    /**
     * Kept for the whole test so it can read the code the stub last issued and change an account's
     * status.
     */
    private final LoginEndpoints endpoints = new LoginEndpoints();
    /**
     * A plain FragmentActivity, used only as the context that navigateHome starts from.
     */
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.setApplication(app);
        server = new ApiServer().start();
        endpoints.install(server);
        HostConfig config = HostConfig.getInstance();
        // baseUrl ends with a slash, since post() appends paths without one, so the host is stored
        // with that last character cut.
        String host = server.baseUrl().substring(0, server.baseUrl().length() - 1);
        config.appHost = host;
        config.appTestHost = host;
        config.serverUrls = new ArrayList<>();
        // Adds one ServerUrlModel per endpoint, keyed by the endpoint's key and written as the
        // APP_HOST token followed by its path.
        for (Map.Entry<String, String> path : LoginEndpoints.PATHS.entrySet()) {
            ServerUrlModel url = new ServerUrlModel();
            url.key = path.getKey();
            url.url = "APP_HOST" + path.getValue();
            config.serverUrls.add(url);
        }
        // Both components are set up only after HostConfig already holds the stub's host and URLs.
        new LoginComponent().attach(app);
        new RouterComponent().onAppInit(app);
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        // Logs out first, so a session stored by one test never reaches the next.
        LoginManager.getInstance().logout();
        SharedViewModels.clearStore();
        HostConfig config = HostConfig.getInstance();
        config.serverUrls = null;
        config.appHost = null;
        config.appTestHost = null;
        // services is static, since it is read with a null target. The LoginRouter entry is
        // removed so that it does not outlive this test.
        Field services = ServiceProvider.class.getDeclaredField("services");
        services.setAccessible(true);
        ((Map<?, ?>) services.get(null)).remove(LoginRouter.class);
        // Clears the static navigator as well.
        LoginNavigatorImpl.navigator = null;
        server.stop();
    }

    private Intent routeHome() {
        // navigateHome answers through LiveData once the checks have run.
        LiveData<Boolean> result = RouterComponent.Companion.navigateHome(activity);
        Application app = RuntimeEnvironment.getApplication();
        // Waits for both the result and the started activity, since neither one implies the other.
        idleUntil(() -> result.getValue() != null && shadowOf(app).peekNextStartedActivity() != null);
        // Every caller expects false: the route did not end at home but at the screen returned
        // below.
        assertFalse(result.getValue());
        // getNextStartedActivity consumes the intent, so a second routeHome in the same test sees
        // only its own launch.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void aVisitorIsStoppedAtLoginWithTheLoginSheet() {
        Intent next = routeHome();
        assertEquals(LoginDialogActivity.class.getName(), next.getComponent().getClassName());
        // A visitor is turned away without any request to the stub, so the recorded list stays
        // empty.
        assertEquals("[]", server.requests().toString());
    }

    @Test
    public void anExpiredSessionOpensTheExpiredScreenWhoseButtonLogsOut() {
        LoginResultModel login = new LoginResultModel();
        // Neither this uid nor this session comes from the stub, so its session check does not
        // know them.
        login.uid = 4242;
        login.session = "a-session-the-server-does-not-know";
        LoginManager.getInstance().login(login);

        Intent next = routeHome();
        assertEquals(LoginSessionExpireActivity.class.getName(), next.getComponent().getClassName());
        // Exactly two requests, in this order: the user status first, then the session check.
        assertEquals("[GET /api/user/status, GET /user/account/check_session]", server.requests().toString());

        LoginSessionExpireActivity expired = Robolectric.buildActivity(LoginSessionExpireActivity.class, next).setup().get();
        // Two waits follow: one for the logout, one for the activity the expired screen starts.
        expired.findViewById(R.id.btn_confirm).performClick();
        idleUntil(() -> !LoginManager.getInstance().isLoggedIn());
        idleUntil(() -> shadowOf(expired).peekNextStartedActivity() != null);
        assertEquals(LoginDialogActivity.class.getName(), shadowOf(expired).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aLoginAfterAnExpiredSessionPassesTheNextCheck() throws Exception {
        LoginResultModel stale = new LoginResultModel();
        stale.uid = 4242;
        stale.session = "a-session-the-server-does-not-know";
        LoginManager.getInstance().login(stale);
        // The first route reaches the expired screen, as in the test above, and consumes that
        // launch.
        assertEquals(LoginSessionExpireActivity.class.getName(), routeHome().getComponent().getClassName());

        // The user logs in again, with a session the server knows.
        OkHttpClient http = new OkHttpClient();
        // Asks the stub to send a phone code. The request_id in the reply ties that code to the
        // login below.
        JsonObject sent = post(http, "user/account/phone_code", "secret=phone-key");
        // The stub keeps the last code it issued, so the test can read it in place of the user.
        JsonObject login = post(http, "user/account/phone_login",
                "request_id=" + sent.get("request_id").getAsString() + "&code=" + endpoints.lastCode());
        LoginResultModel result = new LoginResultModel();
        result.uid = login.get("uid").getAsInt();
        result.session = login.get("session").getAsString();
        // first_login is copied too. With it, the route past Login goes on to profile completion.
        result.first_login = login.get("first_login").getAsBoolean();
        LoginManager.getInstance().login(result);

        // Past Login, the new user's route goes on to the profile completion.
        assertEquals(CompleteInfoActivity.class.getName(), routeHome().getComponent().getClassName());
    }

    @Test
    public void aBannedAccountIsStoppedWithItsBanMessage() throws Exception {
        // An account of the server: a texted code, then the login with it.
        OkHttpClient http = new OkHttpClient();
        JsonObject sent = post(http, "user/account/phone_code", "secret=phone-key");
        JsonObject login = post(http, "user/account/phone_login",
                "request_id=" + sent.get("request_id").getAsString() + "&code=" + endpoints.lastCode());
        LoginResultModel result = new LoginResultModel();
        result.uid = login.get("uid").getAsInt();
        result.session = login.get("session").getAsString();
        LoginManager.getInstance().login(result);
        // The status is set after login, so the account holds a session the stub knows and only
        // its status stops it.
        endpoints.setStatus(result.uid, 1);

        LiveData<Boolean> routed = RouterComponent.Companion.navigateHome(activity);
        // The stop shows up as a toast carrying the server's message, not as a new screen.
        idleUntil(() -> "账号已被封禁".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(routed.getValue());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // The status check stops the route before the session is ever checked.
        assertFalse(server.requests().contains("GET /user/account/check_session"));
    }

    /**
     * Sends a form-encoded POST to the stub and returns the reply body parsed as a JSON object.
     * Try-with-resources closes the response once the body has been read.
     */
    private JsonObject post(OkHttpClient http, String path, String form) throws Exception {
        Request request = new Request.Builder().url(server.baseUrl() + path)
                .post(RequestBody.create(form, MediaType.get("application/x-www-form-urlencoded"))).build();
        try (Response response = http.newCall(request).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }
}
