/*
 * Drives RetrofitManager.request against a local ApiServer. setUp points the APP_HOST entry at the
 * server before each test. open fires a red-pack call and runs the main looper until one of the
 * two result callbacks has stored its result, which the tests then read back. A first open of a
 * red pack succeeds with parsed data, a second open of the same one fails with the server's code
 * and message, and a stopped server sends the NETWORK_ERROR code to the failure callback.
 */
package com.cynorex.network;

import android.app.Application;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import app.http.api.OpenRedPackParam;
import app.http.api.RedpackApi;
import app.network.intercept.ApiResult;
import app.network.intercept.ApiVoidResult;
import kotlin.Unit;
import kotlinx.coroutines.CoroutineScopeKt;
import stubs.api.ApiServer;

import static com.cynorex.network.Looping.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RetrofitManagerTest {
    private ApiServer server;
    /**
     * Each callback writes its own holder, so a test can tell which one ran; open clears both
     * first so a result from an earlier call cannot end the wait.
     */
    private final AtomicReference<ApiResult<?>> ok = new AtomicReference<>();
    private final AtomicReference<ApiResult<?>> failed = new AtomicReference<>();

    @Before
    public void setUp() throws Exception {
        server = new ApiServer().start();
        RetrofitManager.INSTANCE.updateParams(Collections.singletonMap("APP_HOST", server.baseUrl()), "APP_HOST");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void open(String id, Class resultClass) {
        ok.set(null);
        failed.set(null);
        RetrofitManager.INSTANCE.request(RedpackApi.class,
                (api, c) -> api.openRedpack(new OpenRedPackParam(id), c),
                r -> { ok.set((ApiResult<?>) r); return Unit.INSTANCE; },
                r -> { failed.set((ApiResult<?>) r); return Unit.INSTANCE; },
                r -> Unit.INSTANCE, r -> Unit.INSTANCE, null, CoroutineScopeKt.MainScope(), "", resultClass,
                null, false);
        idleUntil(() -> ok.get() != null || failed.get() != null);
    }

    @Test
    public void apiCallGivesParsedResultThenServerError() {
        server.addRedPack("rp1", 66);
        open("rp1", null);
        assertEquals(0, ok.get().getCode());
        // With no result class given, the data arrives as a generic map, and the JSON number 66 is
        // read back as the Double 66.0.
        assertEquals(66.0, ((Map<?, ?>) ok.get().getData()).get("amount"));

        open("rp1", null);
        assertNull(ok.get());
        assertEquals(1001, failed.get().getCode());
        assertEquals("red pack already opened or unknown", failed.get().getMessage());
    }

    @Test
    public void unreachableServerGivesStandInResultToFail() {
        server.stop();
        open("rp1", ApiVoidResult.class);
        assertNull(ok.get());
        assertEquals(RetrofitManager.NETWORK_ERROR, failed.get().getCode());
    }
}
