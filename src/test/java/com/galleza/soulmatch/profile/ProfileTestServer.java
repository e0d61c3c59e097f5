/*
 * Starts an ApiServer, points the app's host settings and Retrofit's APP_HOST parameter at it, and
 * logs in a user with the given uid and the session "s" plus that uid. stop undoes the login and
 * the host settings before it stops the server. Tests call start in @Before and pass the returned
 * server to stop in @After.
 */
package com.galleza.soulmatch.profile;

import static org.junit.Assert.assertTrue;

import com.cynorex.network.RetrofitManager;
import com.quavatro.cyvozo.entity.account.LoginResultModel;

import java.util.Collections;

import app.login.LoginManager;
import app.serviceinfo.HostConfig;
import stubs.api.ApiServer;

/** The profile tests' server: started, made the app's host, and the user uid logged in; closed after. */
final class ProfileTestServer {
    private ProfileTestServer() {
    }

    static ApiServer start(int uid) throws Exception {
        ApiServer server = new ApiServer().start();
        // HostConfig gets the base URL minus its last character, which is the trailing slash when
        // the URL ends in one, while Retrofit receives the full URL.
        String host = server.baseUrl().substring(0, server.baseUrl().length() - 1);
        HostConfig.getInstance().appHost = host;
        HostConfig.getInstance().appTestHost = host;
        RetrofitManager.INSTANCE.updateParams(Collections.singletonMap("APP_HOST", server.baseUrl()), "APP_HOST");
        LoginResultModel me = new LoginResultModel();
        me.uid = uid;
        me.session = "s" + uid;
        // If the login fails, the calling test's setup fails at once instead of failing later on
        // an unauthenticated request.
        assertTrue(LoginManager.getInstance().login(me));
        return server;
    }

    static void stop(ApiServer server) {
        LoginManager.getInstance().logout();
        HostConfig.getInstance().appHost = null;
        HostConfig.getInstance().appTestHost = null;
        server.stop();
    }
}
