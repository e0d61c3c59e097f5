/*
 * JUnit rule used by the family tests: before each test it starts an ApiServer stub, points both
 * HostConfig hosts and RetrofitManager's APP_HOST at it, and logs in a user whose session is "s"
 * plus the given uid. After the test it logs out, clears the hosts and stops the stub.
 * objectBoxLoads lets tests that need the local store skip on machines where it cannot start.
 */
package com.galleza.soulmatch.family;

import com.cynorex.network.RetrofitManager;
import com.quavatro.cyvozo.entity.account.LoginResultModel;

import org.junit.rules.ExternalResource;

import java.util.Collections;

import app.login.LoginManager;
import app.serviceinfo.HostConfig;
import stubs.api.ApiServer;

/** The API server stand-in named to the app's requests, with uid logged in; undone after the test. */
public class FamilyServerRule extends ExternalResource {

    /** Whether ObjectBox's native library loads on this machine (it has none for arm64). */
    public static boolean objectBoxLoads() {
        try {
            // Throwable rather than Exception is caught, so a linkage error from loading the
            // native library also gives false.
            io.objectbox.internal.NativeLibraryLoader.ensureLoaded();
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    public final int uid;
    /**
     * Null until before() runs; tests seed users, families and messages through it.
     */
    public ApiServer server;

    public FamilyServerRule(int uid) {
        this.uid = uid;
    }

    @Override
    protected void before() throws Throwable {
        server = new ApiServer().start();
        // HostConfig gets the base URL without its final character, while Retrofit keeps the full
        // URL, to which other tests append paths such as "api/..." directly.
        String host = server.baseUrl().substring(0, server.baseUrl().length() - 1);
        HostConfig.getInstance().appHost = host;
        HostConfig.getInstance().appTestHost = host;
        RetrofitManager.INSTANCE.updateParams(Collections.singletonMap("APP_HOST", server.baseUrl()), "APP_HOST");
        LoginResultModel user = new LoginResultModel();
        user.uid = uid;
        user.session = "s" + uid;
        LoginManager.getInstance().login(user);
    }

    @Override
    protected void after() {
        LoginManager.getInstance().logout();
        HostConfig.getInstance().appHost = null;
        HostConfig.getInstance().appTestHost = null;
        server.stop();
    }
}
