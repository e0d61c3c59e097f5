/*
 * Drives the AUDIO_LIVE wrapper from ZegoFactory against a second ZegoLiveRoom that acts as a peer
 * in the same room. The tests cover four paths: playing a stream the peer publishes later,
 * dropping the retry of a stopped play, a peer playing a VideoManager's send, and the camera
 * frames passing through the filter factory's filter. setUp registers the application with
 * AppContext and SDKToolkit and sets the app info from LinkUtils. tearDown logs the peer out
 * before releasing the SDK. Each step that reaches the engine is followed by an idle of the main
 * looper, so that posted callbacks arrive before the asserts.
 */
package com.quavatro.meelivevideo.zego;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.Surface;

import com.galleza.soulmatch.link.LinkUtils;

import com.quavatro.meelivevideo.VideoManager;
import com.quavatro.meelivevideo.utilities.SDKToolkit;
import com.quavatro.meelivevideo.zego.interfaces.IZegoSaber;
import com.zego.zegoliveroom.ZegoLiveRoom;
import com.zego.zegoliveroom.callback.IZegoLivePlayerCallback;
import com.zego.zegoliveroom.entity.ZegoPlayStreamQuality;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.context.AppContext;

/**
 * The live room over the local Zego engine, with the app's own id and sign: a player waits for a
 * stream that is not there yet and opens it when a peer publishes it into the room; a VideoManager's
 * send is a stream a peer can play; the camera's frames go through the app's face filter.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AudioLiveImplTest {

    /**
     * Passed only to the peer's own initSDK; the room under test gets its sign from LinkUtils in
     * setUp.
     */
    private static final byte[] SIGN = new byte[32];
    /**
     * One peer per test instance; it only joins a room when a test calls peerJoins, and tearDown
     * always logs it out.
     */
    private final ZegoLiveRoom peer = new ZegoLiveRoom();

    @Before
    public void setUp() {
        AppContext.setApplication(RuntimeEnvironment.getApplication());
        SDKToolkit.setApplicationContext(RuntimeEnvironment.getApplication());
        ZegoKeeper.setZegoAppInfo(0L, LinkUtils.getZegoAppSign());
    }

    @After
    public void tearDown() {
        peer.logoutRoom();
        ZegoKeeper.releaseZegoSDK();
        SDKToolkit.setApplicationContext(null);
    }

    /**
     * Sets the peer's user, initialises its engine and logs it into the given room with role 2.
     * The idle delivers the login result before the caller publishes or plays.
     */
    private void peerJoins(String room) {
        ZegoLiveRoom.setUser("peer", "peer");
        peer.initSDK(0L, SIGN, null);
        peer.loginRoom(room, room, 2, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void playsTheStreamOnceAPeerPublishesItIntoTheRoom() {
        List<Integer> events = new ArrayList<>();
        IZegoSaber room = ZegoFactory.getZegoWrapper(ZegoFactory.AUDIO_LIVE);
        room.setVideoEventListener(what -> { });
        // Play events are collected for the named stream only, so events holds just what that
        // stream reports.
        room.setPlayerEventCallback(events::add, "s-mlinkm-42");
        // The order init, login, then play is kept: the play is issued inside a room that the peer
        // later joins.
        room.initSDK(RuntimeEnvironment.getApplication(), 1);
        room.loginRoom("#m-42", "s-mlinkm-42", 2);
        room.startPlay("s-mlinkm-42");
        shadowOf(Looper.getMainLooper()).idle();
        // Before the peer exists, the only event is 110, which the message marks as the failed
        // play.
        assertEquals("nobody publishes yet: the play fails", List.of(110), events);

        peerJoins("#m-42");
        peer.startPublishing("s-mlinkm-42", "", 0);
        shadowOf(Looper.getMainLooper()).idle();

        // Publishing into the room adds 604 after 110, so the same failed play is opened once the
        // stream appears.
        assertEquals("the added stream is played and reported open", List.of(110, 604), events);
        assertTrue(room.isPlayingStream("s-mlinkm-42"));
    }

    @Test
    public void aStreamStoppedAfterAFailedPlayIsNotPlayedAgain() {
        IZegoSaber room = ZegoFactory.getZegoWrapper(ZegoFactory.AUDIO_LIVE);
        room.initSDK(RuntimeEnvironment.getApplication(), 1);
        room.loginRoom("#m-43", "s-mlinkm-43", 2);
        // Plays s-mlinkm-44, a stream other than the one named at login, so it fails and is left
        // to a retry.
        room.startPlay("s-mlinkm-44");
        shadowOf(Looper.getMainLooper()).idle();
        // Stopping right after the failure is what must cancel that pending retry.
        room.stopPlay("s-mlinkm-44");

        peerJoins("#m-43");
        peer.startPublishing("s-mlinkm-44", "", 0);
        // Four seconds of simulated time let any delayed retry run before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));

        assertFalse("the retry of the failed play is dropped", room.isPlayingStream("s-mlinkm-44"));
    }

    @Test
    public void aSendOfVideoManagerIsPlayedByThePeer() {
        List<Integer> events = new ArrayList<>();
        List<String> peerPlays = new ArrayList<>();
        VideoManager manager = new VideoManager(RuntimeEnvironment.getApplication());
        manager.setEventListener(events::add);
        peerJoins("#m-7");
        // Records each play state update of the peer as "code:streamID" and ignores the other
        // callbacks.
        peer.setZegoLivePlayerCallback(new IZegoLivePlayerCallback() {
            public void onPlayStateUpdate(int stateCode, String streamID) { peerPlays.add(stateCode + ":" + streamID); }
            public void onInviteJoinLiveRequest(int seq, String a, String b, String c) { }
            public void onRecvEndJoinLiveCommand(String a, String b, String c) { }
            public void onVideoSizeChangedTo(String streamID, int w, int h) { }
            public void onPlayQualityUpdate(String streamID, ZegoPlayStreamQuality q) { }
        });

        manager.startSend("rtmp://live.example/mlinkm/7?ikPath=1", false);
        shadowOf(Looper.getMainLooper()).idle();
        // The peer asks for the id derived from the send URL's path: mlinkm and 7 give s-mlinkm-7.
        peer.startPlayingStream("s-mlinkm-7", null);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(manager.isSending());
        assertTrue("the record session is announced", events.contains(VideoManager.EVENT_AUDIO_RECORD_SID));
        // Exactly one update with code 0, the code that the last assert requires to be absent once
        // the send has stopped.
        assertEquals(List.of("0:s-mlinkm-7"), peerPlays);

        manager.stopSend();
        manager.finalRelease();
        // A second play of the same id after stopSend and finalRelease; it must produce one more
        // update, and not one that starts with "0:".
        peer.startPlayingStream("s-mlinkm-7", null);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(manager.isSending());
        assertEquals("the stream is gone after the send stopped", 2, peerPlays.size());
        assertFalse(peerPlays.get(1).startsWith("0:"));
    }

    @Test
    public void aCameraSendRunsItsFramesThroughTheFaceFilter() {
        VideoManager manager = new VideoManager(RuntimeEnvironment.getApplication());
        manager.enableBeauty(true);
        // A Surface over a SurfaceTexture plus a 360 by 640 size give initView its target before
        // the preview starts.
        manager.initView(new Surface(new SurfaceTexture(0)), 360, 640);
        manager.startPreview(null);
        manager.startSend("rtmp://live.example/mlinkm/8?ikPath=1", false);
        // 200 ms of simulated time lets the camera deliver at least one frame to the filter.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // The filter factory is read from the AUDIO_LIVE wrapper by casting to BaseLiveImpl;
        // VideoManager drives that same wrapper.
        VideoFilterFactoryDemo filters = ((BaseLiveImpl) ZegoFactory.getZegoWrapper(ZegoFactory.AUDIO_LIVE)).mFilterFactory;
        assertNotNull(filters.mFilter);
        // isFirstRender turns false once a frame has been drawn through the filter.
        assertFalse("a frame went through the filter", filters.mFilter.isFirstRender);

        manager.stopSend();
        manager.stopPreview();
        assertNull("the camera stopped: the filter is let go", filters.mFilter);
    }

    @Test
    public void beautyChangedWhileTheFilterRunsHoldsForTheNextFilter() {
        VideoManager manager = new VideoManager(RuntimeEnvironment.getApplication());
        manager.initView(new Surface(new SurfaceTexture(0)), 360, 640);
        manager.startPreview(null);
        VideoFilterFactoryDemo filters = ((BaseLiveImpl) ZegoFactory.getZegoWrapper(ZegoFactory.AUDIO_LIVE)).mFilterFactory;
        assertNotNull(filters.mFilter);
        // Both values are set while a filter instance is live.
        manager.setParamBeauty(1, 0.4f);
        manager.setParamFaceReshape(1, 0.7f);

        manager.stopPreview();
        // The restarted preview builds a new filter, which must take the stored values:
        // setParamBeauty(1, 0.4f) becomes mCurSmooth 0.4 and setParamFaceReshape(1, 0.7f) becomes
        // mCurLargeEye 0.7.
        manager.startPreview(null);
        assertEquals(0.4f, filters.mFilter.mCurSmooth, 1e-6);
        assertEquals(0.7f, filters.mFilter.mCurLargeEye, 1e-6);
        manager.stopPreview();
    }
}
