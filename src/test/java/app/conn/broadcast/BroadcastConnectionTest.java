/*
 * Runs the broadcast connection against a local socket stub server. Setup registers connection
 * options whose factory builds a BroadcastConnection with an SaBackupManager listener, aims the
 * socket address at the stub and the HTTP backup at the stub's backup URL, and collects every
 * dispatched message in a queue. One test subscribes to a room and expects a broadcast to arrive
 * over the socket. The other aims the socket at a closed port and expects the message to arrive
 * over the HTTP backup instead. Teardown removes the observer and closes the holder and server so
 * the next test starts clean.
 */
package app.conn.broadcast;

import android.app.Application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;
import java.util.Observer;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.App;
import app.conn.observer.JsonObserver;
import app.link.client.conn.config.ConnectionConfig;
import backup.http.SaBackupConfig;
import backup.http.SaBackupManager;
import conn.ConnectionOptions;
import i.j.a.g.address.ConnSocketAddress;
import protocol.codes.HeaderConstants;
import stubs.socket.SocketStubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BroadcastConnectionTest {
    SocketStubServer server;
    ConnectionOptions options;
    /**
     * Each JSON message the dispatcher passes to the observer lands here, so the test thread can
     * wait for it with a timeout.
     */
    final BlockingQueue<JSONObject> received = new ArrayBlockingQueue<>(10);
    final Observer observer = (JsonObserver) received::add;

    @Before
    public void setUp() throws Exception {
        server = new SocketStubServer();
        // Port 0 lets the system pick a free port, and start returns the one it chose.
        int port = server.start(0);
        options = new ConnectionOptions(ConnectionConfig.of(200043L), HeaderConstants.magicCode);
        options.broadcastFactory = config -> {
            BroadcastConnection connection = new BroadcastConnection(config);
            connection.addListener(new SaBackupManager(connection));
            return connection;
        };
        // Every slot resolves to the stub, so the connection reaches it whatever slot it asks for.
        options.saAddressFunction = slot -> new ConnSocketAddress("127.0.0.1", port);
        App.connectionManager().register(RuntimeEnvironment.getApplication(), options);
        String backupUrl = server.startHttpBackup();
        SaBackupConfig.setInstance(new SaBackupConfig(slot -> backupUrl));
        BroadcastDispatcher.getInstance().addObserver(observer);
    }

    @After
    public void tearDown() {
        BroadcastDispatcher.getInstance().deleteObserver(observer);
        ConnectionHolder.close();
        server.close();
    }

    @Test
    public void subscribedRoomReceivesItsMessages() throws Exception {
        ConnectionHolder.connect(ConnectionConfig.of(2001L), "12345", 1);
        long end = System.currentTimeMillis() + 10000;
        // Subscribing happens asynchronously, so the test polls every 50 ms for up to ten seconds
        // before asserting.
        while (!server.isSubscribed("12345") && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertTrue(server.isSubscribed("12345"));

        // The stub is expected to report exactly one delivery, the room's subscribed connection.
        assertEquals(1, server.broadcast("12345", "{\"b\":{\"ev\":\"r.m\"},\"ms\":[{\"tp\":\"chat\"}]}"));
        JSONObject got = received.poll(10, TimeUnit.SECONDS);
        assertNotNull(got);
        assertEquals("r.m", got.getJSONObject("b").getString("ev"));
    }

    @Test
    public void roomMessagesComeOverHttpWhileTheSocketIsDown() throws Exception {
        int closedPort;
        // Binding port 0 and closing the socket at once leaves a port that is very likely unused,
        // so a connect there is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // The address function is replaced on the registered options before connect, so this
        // room's socket is aimed at the closed port.
        options.saAddressFunction = slot -> new ConnSocketAddress("127.0.0.1", closedPort);
        // The message is broadcast before any connection exists, so the test relies on the stub
        // keeping it for the HTTP backup to return later.
        server.broadcast("67890", "{\"b\":{\"ev\":\"r.gift\"}}");

        ConnectionHolder.connect(ConnectionConfig.of(2002L), "67890", 2);
        // The longer wait leaves time for the socket attempt to fail and for the backup fetch to
        // run.
        JSONObject got = received.poll(15, TimeUnit.SECONDS);
        assertNotNull(got);
        assertEquals("r.gift", got.getJSONObject("b").getString("ev"));
    }
}
