/*
 * Runs the started app's network layer against a stub server. openRedPackAs logs a user in and
 * sends a red-pack request through RetrofitManager.request, then returns the code of the failed
 * answer. expiryScreenContent reads the next started activity and returns its "content" extra. An
 * expired session gives code 604 and empty content, and an ended session gives 5007 and carries
 * the server's reason. Many singletons keep their state between tests in the same JVM, so tearDown
 * resets the login, the intercept registry, the host listener, the app host, the foreground count,
 * the client builder and the user repository.
 */
package com.galleza.soulmatch.networkretrofit;

import android.app.Application;
import android.content.Intent;

import com.cynorex.network.RetrofitManager;
import com.galleza.soulmatch.login.LoginSessionExpireActivity;
import com.galleza.soulmatch.repository.user.UserModelRepository;
import com.quavatro.cyvozo.ikdnsoptimize.core.AppStatusHelper;
import com.quavatro.cyvozo.entity.account.LoginResultModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import app.http.api.OpenRedPackParam;
import app.http.api.RedpackApi;
import app.login.LoginManager;
import app.network.intercept.ApiResult;
import app.network.intercept.InterceptRegistry;
import app.serviceinfo.HostConfig;
import app.serviceinfo.ServiceInfoManager;
import kotlin.Unit;
import kotlinx.coroutines.CoroutineScopeKt;
import stubs.api.ApiServer;

import static com.cynorex.network.Looping.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app started (ComponentCenter): an answer with the session-expiry code opens the expiry screen;
 * a host update applies a config that names no upload host.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkRetrofitComponentTest {
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = new ApiServer().start();
        RetrofitManager.INSTANCE.updateParams(Collections.singletonMap("APP_HOST", server.baseUrl()), "APP_HOST");
    }

    @After
    public void tearDown() throws Exception {
        LoginManager.getInstance().logout();
        server.stop();
        // Empties the shared intercept registry, so the next test starts with no actions left from
        // this one.
        InterceptRegistry.INSTANCE.getInterceptActions().clear();
        ServiceInfoManager.updateListener = null;
        HostConfig.getInstance().appHost = null;
        AppStatusHelper.mForegroundActivityCount = 0;
        // Puts back a client builder that changes nothing and only returns Unit.
        RetrofitManager.INSTANCE.setClientBuilder(b -> Unit.INSTANCE);
        // The repository singleton sits in a private static field, so reflection is the only way
        // to reset it.
        Field field = UserModelRepository.class.getDeclaredField("repository");
        field.setAccessible(true);
        // Closes the store only if a repository was created, then clears the field so the next
        // test builds a fresh one.
        if (field.get(null) != null) ((UserModelRepository) field.get(null)).closeStore();
        field.set(null, null);
    }

    @Test
    public void anExpiredSessionOpensTheSessionExpiredScreen() {
        // The stub answers this uid's requests as an expired session; the expected code is 604 and
        // the screen gets empty content.
        server.expireSession(30001);
        assertEquals(604, openRedPackAs(30001));
        assertEquals("", expiryScreenContent());
    }

    @Test
    public void aSessionTheServerEndedOpensTheScreenWithItsReason() {
        // Unlike expiry, an ended session carries a reason; code 5007, and the reason must reach
        // the screen unchanged.
        server.endSession(30002, "logged in on another phone");
        assertEquals(5007, openRedPackAs(30002));
        assertEquals("logged in on another phone", expiryScreenContent());
    }

    @Test
    public void hostsWithoutAnUploadHostAreTakenUp() {
        HostConfig.getInstance().appHost = server.host(); // a host config naming no upload host
        // updateListener is dereferenced with no null check, so it must have been set during app
        // start. The test passes when onHostsUpdated returns without throwing.
        ServiceInfoManager.updateListener.onHostsUpdated(); // threw on the refresh thread: the crash screen
    }

    /** Logs uid in and opens a red pack; the code of the failed answer. */
    private int openRedPackAs(int uid) {
        LoginResultModel login = new LoginResultModel();
        login.uid = uid;
        // Each uid gets its own session string, e.g. uid 30001 becomes "session-30001".
        login.session = "session-" + uid;
        LoginManager.getInstance().login(login);
        // Adds red pack "rp1" to the stub, matching the id in the OpenRedPackParam below.
        server.addRedPack("rp1", 66);

        AtomicReference<ApiResult<?>> failed = new AtomicReference<>();
        // Only the callback that stores its argument in failed matters here; the other callbacks
        // just return Unit.
        RetrofitManager.INSTANCE.request(RedpackApi.class,
                (api, c) -> api.openRedpack(new OpenRedPackParam("rp1"), c),
                r -> Unit.INSTANCE,
                r -> { failed.set((ApiResult<?>) r); return Unit.INSTANCE; },
                r -> Unit.INSTANCE, r -> Unit.INSTANCE, null, CoroutineScopeKt.MainScope(), "", null,
                null, false);
        // Idles the looper until the failure callback has stored its result.
        idleUntil(() -> failed.get() != null);
        return failed.get().getCode();
    }

    /** The message the expiry screen was started with. */
    private static String expiryScreenContent() {
        Application app = RuntimeEnvironment.getApplication();
        // getNextStartedActivity removes the intent from the shadow's queue, so each call sees a
        // different launch.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(LoginSessionExpireActivity.class.getName(), started.getComponent().getClassName());
        return started.getStringExtra("content");
    }
}
