/*
 * Checks that user-connection attempts are queued as tracking events. The connection first targets
 * a port with nothing listening and should queue an event with stat "1". The host list is then
 * switched to a live stub socket server, and an event with stat "0" carrying that host and port
 * should follow. queuedConnects reads the process-wide tracker's pending list under its lock, and
 * awaitConnect polls it for up to ten seconds. Teardown closes the socket server only when the
 * test got far enough to create it.
 */
package app.connection;

import android.app.Application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quavatro.cyvozo.mechanism.track.Trackers;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLinkUaConnect;
import com.quavatro.inke.base.track.TrackData;
import com.wellara.conn.core.crypto.RsaKey;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.App;
import app.conn.config.UaHosts;
import app.context.AppContext;
import app.link.client.conn.config.ConnectionConfig;
import app.ua.UaManager;
import i.j.a.g.address.ConnSocketAddress;
import stubs.socket.SocketStubServer;
import track.batch.TrackBatcher;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UaConnTrackerTest {
    SocketStubServer socket;

    @After
    public void tearDown() {
        UaManager.disconnect();
        if (socket != null) {
            socket.close();
        }
    }

    static List<TrackLinkUaConnect> queuedConnects() {
        TrackBatcher tracker = Trackers.getTracker();
        List<TrackLinkUaConnect> found = new ArrayList<>();
        // The scan holds the tracker's lock, the same lock the clear in the test takes, so pending
        // does not change while it is being read.
        synchronized (tracker.lock) {
            for (TrackData data : tracker.pending) {
                // Other kinds of events share the queue and are skipped.
                if (data.info instanceof TrackLinkUaConnect) {
                    found.add((TrackLinkUaConnect) data.info);
                }
            }
        }
        return found;
    }

    static TrackLinkUaConnect awaitConnect(String stat) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            for (TrackLinkUaConnect connect : queuedConnects()) {
                // The first queued event with the wanted stat is returned, so an earlier match
                // wins over a later one.
                if (stat.equals(connect.stat)) {
                    return connect;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no ua connect event with stat " + stat);
    }

    @Test
    public void failedThenSuccessfulConnectAreQueuedForUpload() throws Exception {
        AppContext.setApplication(RuntimeEnvironment.getApplication());
        // events an earlier test's connections queued in the process-wide tracker
        synchronized (Trackers.getTracker().lock) {
            Trackers.getTracker().pending.clear();
        }
        int deadPort;
        // The probe is closed when the try block ends, leaving a port that is most likely unused
        // and refuses connections.
        try (ServerSocket probe = new ServerSocket(0)) {
            deadPort = probe.getLocalPort();
        }
        UaHosts.updateUaHosts(Collections.singletonList(new ConnSocketAddress("127.0.0.1", deadPort)));
        ConnectionSetup.init();
        UaManager.start(ConnectionConfig.of(4001L), true);

        TrackLinkUaConnect failed = awaitConnect("1");
        // The failed event is expected to carry an empty host and a cause that mentions Connect.
        assertEquals("", failed.host);
        assertTrue(failed.cause, failed.cause.contains("Connect"));

        socket = new SocketStubServer();
        int port = socket.start(0);
        // The client takes the stub's public key before the stub is offered as a host, so the
        // login that follows can use the key the stub holds.
        App.rsaManager().updateKey(RsaKey.fromJson(socket.publicKeyJson()));
        // Start is not called again, so the manager's own retries have to pick up the new host
        // list and reach the live port.
        UaHosts.updateUaHosts(Collections.singletonList(new ConnSocketAddress("127.0.0.1", port)));

        TrackLinkUaConnect connected = awaitConnect("0");
        assertEquals("127.0.0.1", connected.host);
        // The port is queued as text, hence String.valueOf.
        assertEquals(String.valueOf(port), connected.port);
    }
}
