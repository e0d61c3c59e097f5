/*
 * Starts a stub ApiServer, points HostConfig and Retrofit at it and logs a user in, so the
 * timeline tests' app code talks to the stub as that user. postAs lets a test act as another user
 * over plain HTTP. close logs out, clears the hosts and stops the server, and it must run after
 * each test because these settings live in shared getInstance objects.
 */
package com.galleza.soulmatch.timeline;

import static org.junit.Assert.assertEquals;

import com.cynorex.network.RetrofitManager;
import com.quavatro.cyvozo.entity.account.LoginResultModel;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import app.login.LoginManager;
import app.serviceinfo.HostConfig;
import stubs.api.ApiServer;

/** The stub API server the timeline tests talk to, with the logged-in user; close() undoes both. */
final class TimelineServer implements AutoCloseable {
    final ApiServer server;

    TimelineServer(int uid) throws Exception {
        server = new ApiServer().start();
        // Paths are appended straight onto baseUrl, so it ends in a separator. The hosts get it
        // with that last character dropped.
        String host = server.baseUrl().substring(0, server.baseUrl().length() - 1);
        HostConfig.getInstance().appHost = host;
        HostConfig.getInstance().uploadHost = host;
        RetrofitManager.INSTANCE.updateParams(Collections.singletonMap("APP_HOST", server.baseUrl()), "APP_HOST");
        LoginResultModel login = new LoginResultModel();
        login.uid = uid;
        // The session is built from the uid; for example, uid 600 gets "s600".
        login.session = "s" + uid;
        LoginManager.getInstance().login(login);
    }

    /** Posts json to path as the user uid (another client of the same server). */
    void postAs(int uid, String path, String json) throws Exception {
        // The acting user is named by the uid query parameter rather than by the logged-in
        // session.
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path + "?uid=" + uid).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
        // Reading the response code sends the request, and any status other than 200 fails the
        // calling test.
        assertEquals(200, c.getResponseCode());
    }

    @Override
    public void close() {
        LoginManager.getInstance().logout();
        HostConfig.getInstance().appHost = null;
        HostConfig.getInstance().uploadHost = null;
        server.stop();
    }
}
