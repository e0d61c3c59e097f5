package cyvozo.autotrack;

import android.app.Activity;

import com.cynorex.network.StartupHosts;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quavatro.cyvozo.entity.account.LoginResultModel;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.channel.ChannelUtil;
import app.login.LoginManager;
import stubs.api.ApiServer;

import static com.cynorex.network.Looping.idleUntil;
import static org.junit.Assert.assertEquals;

/**
 * AutoTrackComponent (registered in ComponentCenter) starts auto-tracking with the app; once the
 * host config names the log upload address, each page opened is sent there with the app and user.
 */
@RunWith(RobolectricTestRunner.class)
public class AutoTrackComponentTest {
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

    @After
    public void reset() {
        LoginManager.getInstance().logout();
        StartupHosts.reset(server);
    }

    @Test
    public void aPageOpenedAfterTheHostConfigIsSentToTheLogUpload() {
        StartupHosts.await(server);
        LoginResultModel login = new LoginResultModel();
        login.uid = 50001;
        login.session = "session-50001";
        LoginManager.getInstance().login(login);
        Robolectric.buildActivity(Activity.class).setup();
        // the component gave the manager the signed-in uid
        idleUntil(() -> find(Activity.class.getName(), "50001") != null);
        assertEquals(ChannelUtil.getChannelCode(), find(Activity.class.getName(), "50001").get("cc").getAsString());
    }

    /** The batch uploaded for uid holding a page event of page, or null. */
    private static JsonObject find(String page, String uid) {
        for (JsonObject batch : server.logUploads()) {
            if (!uid.equals(batch.get("uid").getAsString())) continue;
            for (JsonElement e : batch.getAsJsonArray("events")) {
                if (page.equals(e.getAsJsonObject().get("page").getAsString())) return batch;
            }
        }
        return null;
    }
}
