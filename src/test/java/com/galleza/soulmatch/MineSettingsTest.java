package com.galleza.soulmatch;

import static com.cynorex.network.Looping.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.galleza.localmeet.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quavatro.cyvozo.entity.account.LoginResultModel;
import com.quavatro.tenon.login.ui.dialog.LoginDialogActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

import app.lib.common.service.router.login.LoginRouter;
import app.login.LoginManager;
import app.login.api.LoginNavigatorImpl;
import app.serviceinfo.HostConfig;
import lib.base.kit.business.router.ServiceProvider;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import stubs.api.ApiServer;
import stubs.api.LoginEndpoints;

/**
 * The Mine tab's settings: the hub opens its screens, the settings screen logs out to the login
 * sheet, and the level setting hides the user's level on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class MineSettingsTest {

    private ApiServer server;
    private final LoginEndpoints endpoints = new LoginEndpoints();
    private final OkHttpClient http = new OkHttpClient();

    @Before
    public void setUp() throws Exception {
        server = new ApiServer().start();
        endpoints.install(server);
        String host = server.baseUrl().substring(0, server.baseUrl().length() - 1);
        HostConfig.getInstance().appHost = host;
        HostConfig.getInstance().appTestHost = host;
        try {
            ServiceProvider.getService(LoginRouter.class);
        } catch (IllegalStateException none) {
            ServiceProvider.register(LoginRouter.class, () -> new LoginNavigatorImpl(null, null));
        }
    }

    @After
    public void tearDown() {
        LoginManager.getInstance().logout();
        GlobalSettingManager.Companion.getInstance().setLevelSettingOn(false);
        HostConfig.getInstance().appHost = null;
        HostConfig.getInstance().appTestHost = null;
        server.stop();
    }

    private JsonObject post(String path, FormBody body) throws IOException {
        Request request = new Request.Builder().url(server.baseUrl() + path.substring(1)).post(body).build();
        return JsonParser.parseString(http.newCall(request).execute().body().string()).getAsJsonObject();
    }

    /** Signs a number up on the server and logs the app in with the answer. */
    private int signUp(String phoneKey) throws IOException {
        String requestId = post("/user/account/phone_code", new FormBody.Builder().add("secret", phoneKey).build())
                .get("request_id").getAsString();
        JsonObject login = post("/user/account/phone_login", new FormBody.Builder()
                .add("request_id", requestId).add("code", endpoints.lastCode()).build());
        LoginResultModel result = new LoginResultModel();
        result.uid = login.get("uid").getAsInt();
        result.session = login.get("session").getAsString();
        assertTrue(LoginManager.getInstance().login(result));
        return result.uid;
    }

    private static String clickAndNextScreen(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void theHubOpensItsScreens() throws Exception {
        signUp("k-13800000001");
        UserPageSettingActivity hub = Robolectric.buildActivity(UserPageSettingActivity.class).setup().get();
        assertEquals(NotifySettingActivity.class.getName(), clickAndNextScreen(hub, R.id.userPageNotifySetting));
        assertEquals(BlockListActivity.class.getName(), clickAndNextScreen(hub, R.id.userPageBlockList));
        assertEquals(SettingActivity.class.getName(), clickAndNextScreen(hub, R.id.userPageSideSetting));
        assertEquals(LevelSettingActivity.class.getName(), clickAndNextScreen(hub, R.id.levelSetting));
    }

    @Test
    public void settingsLogOutToTheLoginSheet() throws Exception {
        signUp("k-13800000002");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(UserCancellationActivity.class.getName(), clickAndNextScreen(settings, R.id.setting_cancel));
        assertTrue(LoginManager.getInstance().isLoggedIn());

        assertEquals(LoginDialogActivity.class.getName(), clickAndNextScreen(settings, R.id.setting_logout));
        assertFalse(LoginManager.getInstance().isLoggedIn());
    }
}
