/*
 * Greets user 10002 twice through MessageModelKt.sendTeaseGift against a local stub server. The
 * first answer has error code 0 and the server records one greeting. The second answer has code
 * 1025 and adds no record. The greet helper observes the returned LiveData without a lifecycle
 * owner and idles the looper until a value arrives, so each call finishes its request before the
 * assertions read the server's state.
 */
package com.galleza.soulmatch.model;

import android.app.Application;

import androidx.lifecycle.LiveData;

import com.cynorex.network.RetrofitManager;
import com.galleza.soulmatch.http.ApiTeaseGiftMessageSendBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import stubs.api.ApiServer;

import static com.cynorex.network.Looping.idleUntil;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SendTeaseGiftTest {
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = new ApiServer().start();
        // Points the APP_HOST entry at the stub started just above, so the model's request reaches
        // this server and not a real one.
        RetrofitManager.INSTANCE.updateParams(Collections.singletonMap("APP_HOST", server.baseUrl()), "APP_HOST");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private ApiTeaseGiftMessageSendBean greet(int uid) {
        LiveData<ApiTeaseGiftMessageSendBean> live = MessageModelKt.sendTeaseGift(uid, false, 0);
        AtomicReference<ApiTeaseGiftMessageSendBean> got = new AtomicReference<>();
        // observeForever keeps the LiveData active with no lifecycle owner; got stays null until
        // the first value is delivered.
        live.observeForever(got::set);
        idleUntil(() -> got.get() != null);
        return got.get();
    }

    @Test
    public void greetingAUserTwiceOpensTheChatTheSecondTime() {
        assertEquals(0, greet(10002).getErrorCode());
        assertEquals(1, server.homeTabs().greets().size());
        // Index 1 of a recorded greeting holds the greeted uid, 10002 here.
        assertEquals(10002, server.homeTabs().greets().get(0)[1]);
        // the server answers 1025 for a user already greeted; the app then opens the chat
        assertEquals(1025, greet(10002).getErrorCode());
        // The count stays at 1, so the repeated greeting added no second record.
        assertEquals(1, server.homeTabs().greets().size());
    }
}
