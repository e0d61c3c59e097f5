/*
 * Connects a user to a local SocketStubServer and pushes an s.warn message, which must show as a
 * toast on the current activity. The socket is started on a free port and set as the only UA host.
 * ConnectionSetup and AlertMessageCenter are initialised, and ActivityTracker is told which screen
 * is current, all before UaManager starts. tearDown removes the WarnMessageListener observer,
 * disconnects and closes the socket.
 */
package cyvozo.alert;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import app.conn.config.UaHosts;
import app.connection.ConnectionSetup;
import app.context.AppContext;
import app.link.client.conn.config.ConnectionConfig;
import app.message.MessageDispatcher;
import app.ua.UaManager;
import display.activity.ActivityTracker;
import i.j.a.g.address.ConnSocketAddress;
import stubs.socket.SocketStubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WarnMessageListenerTest {
    /**
     * Assigned in the test and closed in tearDown.
     */
    SocketStubServer socket;

    @After
    public void tearDown() {
        MessageDispatcher.getInstance().deleteObserver(WarnMessageListener.INSTANCE);
        UaManager.disconnect();
        socket.close();
    }

    @Test
    public void pushedWarningIsShownAsToastOnTheCurrentScreen() throws Exception {
        AppContext.setApplication(RuntimeEnvironment.getApplication());
        socket = new SocketStubServer();
        // start(0) takes any free port and returns it, and that port becomes the only UA host.
        int port = socket.start(0);
        UaHosts.updateUaHosts(Collections.singletonList(new ConnSocketAddress("127.0.0.1", port)));
        ConnectionSetup.init();
        AlertMessageCenter.INSTANCE.init();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The warning is shown on the activity the tracker holds as current.
        ActivityTracker.instance.setCurrentActivity(activity);

        UaManager.start(ConnectionConfig.of(5001L), false);
        // Login happens off the test thread, so the test polls in real time for up to 10 seconds.
        long end = System.currentTimeMillis() + 10000;
        while (!socket.isLoggedIn(5001) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertTrue(socket.isLoggedIn(5001));

        // push returns how many connections got the message; 1 means the logged-in user got it.
        assertEquals(1, socket.push(5001, "{\"b\":{\"ev\":\"s.warn\"},\"ms\":[{\"c\":\"slow down\",\"remaining_time\":0,\"from\":\"toast\"}]}"));
        end = System.currentTimeMillis() + 10000;
        while (!"slow down".equals(ShadowToast.getTextOfLatestToast()) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            // The main looper is idled inside the loop so the toast posted from the socket side is
            // actually shown.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("slow down", ShadowToast.getTextOfLatestToast());
    }
}
