/*
 * A JUnit rule whose before starts the stub server and installs its login endpoints. It points
 * HostConfig's app and test hosts at that server and makes sure a LoginRouter service is
 * registered. signUp makes two form posts in a fixed order and passes the uid and session from the
 * second to LoginManager. after logs the app out, clears both hosts and stops the server.
 */
package com.galleza.soulmatch;

import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quavatro.cyvozo.entity.account.LoginResultModel;

import org.junit.rules.ExternalResource;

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
 * A stub API server with the login endpoints as the app's host, and the login router; signUp logs
 * the app in as a new user. Logs out and stops the server after the test.
 */
public class SignedUpUserRule extends ExternalResource {

    /**
     * Public so tests can read baseUrl and the server's endpoint groups; it is null until before
     * runs.
     */
    public ApiServer server;
    private final LoginEndpoints endpoints = new LoginEndpoints();
    private final OkHttpClient http = new OkHttpClient();

    @Override
    protected void before() throws IOException {
        server = new ApiServer().start();
        endpoints.install(server);
        // baseUrl ends in a slash, which the host setting is given without.
        String host = server.baseUrl().substring(0, server.baseUrl().length() - 1);
        HostConfig.getInstance().appHost = host;
        HostConfig.getInstance().appTestHost = host;
        // getService throws IllegalStateException when nothing is registered. Registering only
        // then keeps any router registered earlier in the same JVM.
        try {
            ServiceProvider.getService(LoginRouter.class);
        } catch (IllegalStateException none) {
            ServiceProvider.register(LoginRouter.class, () -> new LoginNavigatorImpl(null, null));
        }
    }

    @Override
    protected void after() {
        LoginManager.getInstance().logout();
        HostConfig.getInstance().appHost = null;
        HostConfig.getInstance().appTestHost = null;
        server.stop();
    }

    private JsonObject post(String path, FormBody body) throws IOException {
        // path starts with a slash and baseUrl already ends with one, so the first character is
        // dropped: "/user/account/phone_code" is appended as "user/account/phone_code".
        Request request = new Request.Builder().url(server.baseUrl() + path.substring(1)).post(body).build();
        // The whole response body must parse as a JSON object, or the call throws.
        return JsonParser.parseString(http.newCall(request).execute().body().string()).getAsJsonObject();
    }

    /** Signs a number up on the server and logs the app in with the answer. */
    public int signUp(String phoneKey) throws IOException {
        // The request_id from phone_code feeds phone_login, and lastCode is the code the stub
        // issued for that request, so the two posts must run in this order.
        String requestId = post("/user/account/phone_code", new FormBody.Builder().add("secret", phoneKey).build())
                .get("request_id").getAsString();
        JsonObject login = post("/user/account/phone_login", new FormBody.Builder()
                .add("request_id", requestId).add("code", endpoints.lastCode()).build());
        LoginResultModel result = new LoginResultModel();
        result.uid = login.get("uid").getAsInt();
        result.session = login.get("session").getAsString();
        // The test fails here if LoginManager rejects the uid and session; the uid is returned for
        // server-side lookups.
        assertTrue(LoginManager.getInstance().login(result));
        return result.uid;
    }
}
