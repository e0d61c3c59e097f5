/*
 * Publishes a stream with a VideoManager and then plays the same rtmp URL with a VideoPlayer on
 * the ZEGO_LINK wrapper. The test checks three things: the player's stream id is built from the
 * URL path, the player's listener gets event 604, and the wrapper reports that id as playing.
 * setUp hands the Robolectric application to SDKToolkit and sets the app info before any manager
 * or player exists. tearDown releases the SDK and clears that context, so each test starts from an
 * empty state.
 */
package com.quavatro.meelivevideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.quavatro.meelivevideo.utilities.SDKToolkit;
import com.quavatro.meelivevideo.zego.ZegoFactory;
import com.quavatro.meelivevideo.zego.ZegoKeeper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** A player of a Zego-path URL plays the stream a VideoManager sends to the same URL. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoPlayerTest {

    @Before
    public void setUp() {
        SDKToolkit.setApplicationContext(RuntimeEnvironment.getApplication());
        ZegoKeeper.setZegoAppInfo(0L, new byte[32]);
    }

    @After
    public void tearDown() {
        ZegoKeeper.releaseZegoSDK();
        SDKToolkit.setApplicationContext(null);
    }

    @Test
    public void playsTheStreamAVideoManagerSends() {
        // The path segments mlinkm and 7 give the id s-mlinkm-7 asserted below. The sender and the
        // player use the very same string.
        String url = "rtmp://live.example/mlinkm/7?ikPath=1";
        VideoManager manager = new VideoManager(RuntimeEnvironment.getApplication());
        manager.startSend(url, false);
        // Idling runs the work the send posted to the main looper, so the publish is under way
        // before the player is built.
        shadowOf(Looper.getMainLooper()).idle();

        List<Integer> events = new ArrayList<>();
        VideoPlayer player = new VideoPlayer(RuntimeEnvironment.getApplication());
        player.setEventListener(events::add);
        player.setStreamUrl(url, false);
        player.start();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("s-mlinkm-7", player.mZegoStreamID);
        assertTrue("the stream is opened: " + events, events.contains(604));
        assertTrue(ZegoFactory.getZegoWrapper(VideoPlayer.ZEGO_LINK).isPlayingStream("s-mlinkm-7"));
        // The manager is stopped and released inside the test, so the publish ends before tearDown
        // releases the SDK.
        manager.stopSend();
        manager.finalRelease();
    }
}
