/*
 * Drives ImComponent's calls and related request params against the rule's local server and reads
 * the results back. The answer helper turns each request's Observable into a plain value by
 * subscribing and then draining the main looper until a value arrives. The keep-alive test reads
 * the server's status page over HTTP. The greet test compares the has_greet flag before and after
 * sending a tease gift. One test swaps the has_greet route for a body the Gson response cannot
 * read.
 */
package com.galleza.soulmatch;

import static com.cynorex.network.Looping.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.lifecycle.LiveData;

import com.galleza.soulmatch.family.FamilyServerRule;
import com.galleza.soulmatch.http.ApiTeaseGiftMessageSendBean;
import com.galleza.soulmatch.model.MessageModelKt;
import com.galleza.soulmatch.repository.user.strategy.GreetParam;
import com.galleza.soulmatch.repository.user.strategy.GreetResponse;
import com.quavatro.cyvozo.common.plugin.model.BaseModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import app.network.request.ApiRequestSender;
import app.network.response.GsonResponse;
import rx.Observable;
import stubs.api.ApiServer;

/**
 * The IM requests of the logged-in user reach the server: the keep-alive report shows the user
 * online, the stand-by for strangers is taken, and the server tells whether a user was greeted;
 * a success answer that the response cannot read is a failure.
 */
@RunWith(RobolectricTestRunner.class)
public class ImComponentTest {

    /**
     * The same 700 is the id the keep-alive test later asks the server's online_status page about.
     */
    @Rule
    public final FamilyServerRule rule = new FamilyServerRule(700);

    /** The answer of a request, which comes on the main thread. */
    private static <T> T answer(Observable<T> request) {
        // The value is held in an AtomicReference because the subscriber sets it from the main
        // looper while this method waits; idleUntil keeps draining the looper until the reference
        // is non-null.
        AtomicReference<T> answer = new AtomicReference<>();
        request.subscribe(answer::set);
        idleUntil(() -> answer.get() != null);
        return answer.get();
    }

    @Test
    public void theKeepAliveReportShowsTheUserOnline() throws Exception {
        assertTrue(answer(ImComponent.INSTANCE.reportKeepLive(1)).isSuccess());
        // The status is read straight from the server with URL.openStream rather than through the
        // app, so the assertion sees the server's record of user 700 after the report; the raw
        // JSON doubles as the failure message.
        String status = new String(new URL(rule.server.baseUrl() + "api/user/online_status?id=700").openStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(status, status.contains("\"online\":1"));
    }

    @Test
    public void theStandByForStrangersIsTakenForTheUserItself() {
        // With no uid the stand-by targets the caller and succeeds; naming another user, 701,
        // makes the server answer with code 400.
        assertTrue(answer(ApiRequestSender.send(new ImComponent.IMStandbyParam(), new GsonResponse<>(BaseModel.class), null, (byte) 0)).isSuccess());
        assertEquals(400, answer(ApiRequestSender.send(new ImComponent.IMStandbyParam("701"), new GsonResponse<>(BaseModel.class), null, (byte) 0)).getCode());
    }

    private static int hasGreet(int peer) {
        GreetParam param = new GreetParam();
        param.setPeer_uid(peer);
        // The GsonResponse's data is the GreetResponse, whose own data holds the flag: 0 before a
        // greeting and 1 after, as the greet test expects.
        return answer(ApiRequestSender.send(param, new GsonResponse<>(GreetResponse.class), null, (byte) 0)).getData().getData().getHas_greet();
    }

    @Test
    public void aSuccessWhoseBodyTheResponseCannotReadIsAFailure() {
        // The reply is a 200 with dm_error 0, but data is an empty JSON array instead of an
        // object, so the HTTP call succeeds while GreetResponse cannot be built from the body.
        rule.server.route("GET", "/api/v2/message/has_greet", r -> new ApiServer.Response(200, "application/json; charset=utf-8",
                "{\"dm_error\":0,\"error_msg\":\"\",\"data\":[]}".getBytes(StandardCharsets.UTF_8)));
        GreetParam param = new GreetParam();
        param.setPeer_uid(10002);
        GsonResponse<GreetResponse> response = answer(ApiRequestSender.send(param, new GsonResponse<>(GreetResponse.class), null, (byte) 0));
        // The parse failure comes back as an unsuccessful response whose message starts with "Gson
        // parse error", not as an error thrown to the subscriber.
        assertFalse(response.isSuccess());
        assertTrue(response.getMessage(), response.getMessage().startsWith("Gson parse error"));
    }

    @Test
    public void theServerTellsWhetherIGreetedAUser() {
        assertEquals(0, hasGreet(10002));
        // Sending a tease gift to 10002 (the false and 0 passed as they stand) is what turns
        // has_greet from 0 to 1.
        LiveData<ApiTeaseGiftMessageSendBean> greeting = MessageModelKt.sendTeaseGift(10002, false, 0);
        AtomicReference<ApiTeaseGiftMessageSendBean> answer = new AtomicReference<>();
        // LiveData delivers only to an active observer, so observeForever is needed before idling
        // until the send's result lands.
        greeting.observeForever(answer::set);
        idleUntil(() -> answer.get() != null);
        assertEquals(1, hasGreet(10002));
    }
}
