package com.galleza.soulmatch;

import static com.cynorex.network.Looping.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ViewSwitcher;

import com.galleza.localmeet.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quavatro.cyvozo.base.ui.dialog.InkeDialogTwoButton;
import com.quavatro.cyvozo.entity.account.LoginResultModel;
import com.quavatro.tenon.login.ui.dialog.LoginDialogActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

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
 * A logged-in user ticks the notice, confirms, and the account is cancelled on the server; the app
 * logs out and opens the login sheet.
 */
@RunWith(RobolectricTestRunner.class)
public class UserCancellationActivityTest {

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

    @Test
    public void cancellingDeletesTheAccountLogsOutAndOpensTheLoginSheet() throws Exception {
        int uid = signUp("k-13800000000");
        UserCancellationActivity activity = Robolectric.buildActivity(UserCancellationActivity.class).setup().get();
        assertFalse(activity.findViewById(R.id.cancellation).isEnabled());
        activity.findViewById(R.id.agreement).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.findViewById(R.id.cancellation).isEnabled());

        activity.findViewById(R.id.cancellation).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        InkeDialogTwoButton confirm = (InkeDialogTwoButton) ShadowDialog.getLatestDialog();
        confirm.confirmButton.performClick();
        idleUntil(() -> !LoginManager.getInstance().isLoggedIn());

        assertEquals(1, ((ViewSwitcher) activity.findViewById(R.id.switcher)).getDisplayedChild());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginDialogActivity.class.getName(), next.getComponent().getClassName());
        JsonObject status = JsonParser.parseString(http.newCall(new Request.Builder()
                .url(server.baseUrl() + "api/user/status?id=" + uid).build()).execute().body().string()).getAsJsonObject();
        assertEquals(1003, status.get("dm_error").getAsInt());
    }
}
