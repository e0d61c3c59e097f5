/*
 * Robolectric tests of the behaviour reports DiscoveryBehaviorWrapper sends through the PelvoRioKt
 * helpers to a local ApiServer, which records each upload. The first test checks the fields of one
 * say_hello report. The second makes one upload fail and checks that the failed show report is
 * sent again together with the next report, in order.
 */
package com.galleza.soulmatch.discovery;

import android.app.Application;

import com.cynorex.network.RetrofitManager;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Unit;

import pelvoRio.PelvoRioKt;
import stubs.api.ApiServer;

import static com.cynorex.network.Looping.idleUntil;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DiscoveryBehaviorWrapperTest {
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = new ApiServer().start();
        RetrofitManager.INSTANCE.updateParams(Collections.singletonMap("APP_HOST", server.baseUrl()), "APP_HOST");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void greetFromACardReportsTheBehaviourWithItsPosition() {
        // The arguments are page key discRec, item 10002 and position 3, followed by an empty
        // token and an empty last field.
        PelvoRioKt.sayHello(DiscoveryBehaviorWrapper.INSTANCE, "discRec", "10002", 3, "", "");
        idleUntil(() -> !server.homeTabs().behaviors().isEmpty());
        List<JsonObject> got = server.homeTabs().behaviors();
        // One greet yields exactly one report.
        assertEquals(1, got.size());
        JsonObject b = got.get(0);
        assertEquals("say_hello", b.get("behavior_type").getAsString());
        assertEquals("10002", b.get("item_id").getAsString());
        assertEquals("3", b.get("position").getAsString());
        // without a token from the server, the app makes up a recommendation id for the position
        assertEquals(true, b.get("token").getAsString().startsWith("rec_tianyan_discRec_1_0^"));
    }

    @Test
    public void failedUploadKeepsTheBehaviourForTheNextOne() {
        // The upload route answers with result code 500 and the message busy.
        server.route("POST", "/api/user/behavior_upload", r -> ApiServer.json(ApiServer.result(500, "busy", null)));
        // the app's result hook runs on the main thread just before the answer is handled
        AtomicBoolean answered = new AtomicBoolean();
        // The flag is set once the failed answer is handled.
        RetrofitManager.INSTANCE.setResultCallback(r -> { answered.set(true); return Unit.INSTANCE; });
        PelvoRioKt.show(DiscoveryBehaviorWrapper.INSTANCE, "discNear", "10003", 0, "t1", "e1");
        idleUntil(answered::get);
        // Puts back a hook that does nothing, so the flag no longer changes.
        RetrofitManager.INSTANCE.setResultCallback(r -> Unit.INSTANCE);
        // Restores the stub's recording upload route before the next report is sent.
        server.homeTabs().installBehaviorUpload();
        PelvoRioKt.goChat(DiscoveryBehaviorWrapper.INSTANCE, "discNear", "10003", 0, "t1", "e1");
        // Both reports arrive: the failed show first, then click_chat.
        idleUntil(() -> server.homeTabs().behaviors().size() == 2);
        assertEquals("show", server.homeTabs().behaviors().get(0).get("behavior_type").getAsString());
        assertEquals("click_chat", server.homeTabs().behaviors().get(1).get("behavior_type").getAsString());
    }
}
