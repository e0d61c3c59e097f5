/*
 * Tests the long connection against SocketStubServer on a free local port. setUp registers
 * connection options whose address supplier points at the stub, loads the stub's RSA public key
 * and subscribes an observer to MessageDispatcher; tearDown unsubscribes, disconnects UaManager
 * and closes the stub. Each test starts UaManager for its own uid, then uses the polling helper
 * await to wait up to ten seconds for server-side state such as a login, heartbeats or acks. The
 * cases cover a pushed message reaching observers, reply matching by message id, push-task acks
 * and a new login after the server drops the connection.
 */
package app.ua;

import android.app.Application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.wellara.conn.core.crypto.RsaKey;

import java.util.Observer;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import app.App;
import app.conn.observer.JsonObserver;
import app.conn.request.Request2;
import app.conn.request.RequestSender;
import app.conn.request.SendCallback;
import app.push2.PushManager2;
import app.link.client.conn.config.ConnectionConfig;
import app.message.MessageDispatcher;
import conn.ConnectionOptions;
import i.j.a.g.address.ConnSocketAddress;
import protocol.codes.CommandIds;
import protocol.codes.HeaderConstants;
import stubs.socket.SocketStubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UaConnectionTest {
    SocketStubServer server;
    /**
     * Holds up to 10 dispatched messages; once it is full, add throws inside the observer.
     */
    final BlockingQueue<JSONObject> received = new ArrayBlockingQueue<>(10);
    /**
     * The method reference is cast to JsonObserver so it can be registered where a
     * java.util.Observer is expected.
     */
    final Observer observer = (JsonObserver) received::add;

    @Before
    public void setUp() throws Exception {
        server = new SocketStubServer();
        // Port 0 lets the stub pick a free port, which the address supplier below returns.
        int port = server.start(0);
        ConnectionOptions options = new ConnectionOptions(ConnectionConfig.of(200043L), HeaderConstants.magicCode);
        options.userFactory = BaseConnection::create;
        options.uaAddressSupplier = () -> new ConnSocketAddress("127.0.0.1", port);
        options.ignoreInterval = 1;
        App.connectionManager().register(RuntimeEnvironment.getApplication(), options);
        // The stub's public key is loaded into the RSA manager before any test calls
        // UaManager.start.
        App.rsaManager().updateKey(RsaKey.fromJson(server.publicKeyJson()));
        MessageDispatcher.getInstance().addObserver(observer);
    }

    @After
    public void tearDown() {
        MessageDispatcher.getInstance().deleteObserver(observer);
        UaManager.disconnect();
        server.close();
    }

    static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls every 50 ms for up to 10 s, then asserts the condition once more, so a timeout
        // fails the test instead of hanging it.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void handshakeLoginThenPushedMessageReachesObserver() throws Exception {
        UaManager.start(ConnectionConfig.of(1001L), true);
        // A non-empty gid shows the client has handled the login reply, not just that the server
        // marked the uid as logged in.
        await(() -> server.isLoggedIn(1001) && !UaManager.getConnection().getGid().isEmpty());

        assertEquals(1, server.push(1001, "{\"b\":{\"ev\":\"s.m\"},\"ms\":[{\"tp\":\"user.intimacychange\",\"tid\":7}]}"));
        JSONObject got = received.poll(10, TimeUnit.SECONDS);
        // the login reply ({"gid":...}) reaches the observer first
        while (got != null && !got.has("ms")) {
            got = received.poll(10, TimeUnit.SECONDS);
        }
        // If no message with "ms" arrived within the polls, got is null and this line throws.
        assertEquals("user.intimacychange", got.getJSONArray("ms").getJSONObject(0).getString("tp"));
    }

    @Test
    public void requestGetsTheReplyWithItsIdAndFailsAtOnceWithoutConnection() throws Exception {
        BlockingQueue<Object> results = new ArrayBlockingQueue<>(10);
        SendCallback callback = new SendCallback() {
            @Override
            public void onResponse(JSONObject payload) {
                results.add(payload);
            }

            @Override
            public void onError(int statusCode, Throwable error) {
                results.add(statusCode);
            }
        };
        RequestSender sender = new RequestSender();
        // Sent before any UaManager.start: with no connection the callback gets status -1 within
        // the one-second poll.
        sender.send(Request2.newBuilder(CommandIds.sendCode, new JSONObject("{\"b\":{\"ev\":\"q\"}}")).setCallback(callback).build());
        assertEquals(-1, results.poll(1, TimeUnit.SECONDS));

        UaManager.start(ConnectionConfig.of(1003L), true);
        await(() -> server.isLoggedIn(1003) && !UaManager.getConnection().getGid().isEmpty());
        Request2 request = Request2.newBuilder(CommandIds.sendCode, new JSONObject("{\"b\":{\"ev\":\"q\"}}")).setCallback(callback).build();
        sender.send(request);
        JSONObject reply = (JSONObject) results.poll(10, TimeUnit.SECONDS);
        // The reply carries the request's msgId in b.id.
        assertEquals(request.msgId, reply.getJSONObject("b").getString("id"));
    }

    @Test
    public void pushTaskReachesPushObserversAndIsAckedOnlyWhenAsked() throws Exception {
        BlockingQueue<JSONObject> pushes = new ArrayBlockingQueue<>(10);
        Observer pushObserver = (JsonObserver) pushes::add;
        PushManager2.getInstance().addObserver(pushObserver);
        try {
            UaManager.start(ConnectionConfig.of(1004L), true);
            await(() -> server.isLoggedIn(1004) && !UaManager.getConnection().getGid().isEmpty());
            // Two tasks, and only t1 sets needack; the push observer's first delivery must be t1.
            server.pushTasks(1004, "[{\"taskid\":\"t1\",\"needack\":true},{\"taskid\":\"t2\"}]");
            assertEquals("t1", pushes.poll(10, TimeUnit.SECONDS).getString("taskid"));
            await(() -> server.acks(1004).contains("t1"));
            // Exactly one ack, t1's, so t2 was not acked.
            assertEquals(1, server.acks(1004).size());
        } finally {
            PushManager2.getInstance().deleteObserver(pushObserver);
        }
    }

    @Test
    public void loginOnlyConnectionKeepsHeartbeatAndLogsInAgainAfterServerDrop() throws Exception {
        // The second argument is false here, unlike every other test in the class.
        UaManager.start(ConnectionConfig.of(1002L), false);
        await(() -> server.isLoggedIn(1002));
        await(() -> server.heartbeats(1002) > 0);

        server.dropAll();
        // After dropAll the client must connect again by itself: a second login for the uid and a
        // logged-in state once more.
        await(() -> server.logins(1002) >= 2 && server.isLoggedIn(1002));
    }
}
