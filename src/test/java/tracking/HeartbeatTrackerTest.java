package tracking;

import com.cynorex.network.StartupHosts;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.api.ApiServer;

import static com.cynorex.network.Looping.idleUntil;
import static org.junit.Assert.assertEquals;

/**
 * A heartbeat is a track event: Trackers batches it and the batch reaches the log upload the host
 * config names; a repeated background beat is dropped.
 */
@RunWith(RobolectricTestRunner.class)
public class HeartbeatTrackerTest {
    private static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new ApiServer().start();
        StartupHosts.pointAt(server);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        StartupHosts.restore();
    }

    @Test
    public void beatsAreBatchedAndUploadedAndARepeatedBackgroundBeatIsDropped() {
        StartupHosts.await(server);
        HeartbeatTracker.sendHeartbeat(0, "0", 1);
        idleUntil(() -> beats("1") == 1);

        HeartbeatTracker.sendHeartbeat(0, "0", 2);
        HeartbeatTracker.sendHeartbeat(0, "0", 2);
        HeartbeatTracker.sendHeartbeat(0, "0", 1);
        // the beats may go up in separate batches, which can arrive in either order
        idleUntil(() -> beats("1") == 2 && beats("2") > 0);
        assertEquals(1, beats("2"));
    }

    /** The uploaded heartbeat events of action. */
    private static int beats(String action) {
        int n = 0;
        for (JsonArray batch : server.trackUploads()) {
            for (JsonElement e : batch) {
                JsonObject o = e.getAsJsonObject();
                if ("basic_heartbeat".equals(o.get("eventId").getAsString())
                        && action.equals(o.getAsJsonObject("info").get("action").getAsString())) n++;
            }
        }
        return n;
    }
}
