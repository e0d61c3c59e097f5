/*
 * Runs the video call screen against a stub socket server and a stub API with calling and beauty
 * endpoints, logging 7002 in through start. answerWaitingCall rings 7002 from 7001 before login,
 * so the app opens VideoLinkOne2OneActivity by itself and answers. linksAndLeaves takes an
 * outgoing call intent from the chat or a match, plays 7001's side with a second ZegoLiveRoom and
 * the resp_call endpoint, then hangs up. The beauty tests read the two levels and two filters
 * setUp registers and check what the beauty stub stores for 7002, and tearDown resets process-wide
 * state before closing the stubs.
 */
package com.galleza.soulmatch.link;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.view.KeyEvent;
import android.view.TextureView;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.cynorex.network.RetrofitManager;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.galleza.localmeet.R;
import com.galleza.soulmatch.IMMessageListActivity;
import com.galleza.soulmatch.MessageLinkAction;
import com.galleza.soulmatch.StartApp;
import com.galleza.soulmatch.base.AppStateComponent;
import com.galleza.soulmatch.link.view.BeautySettingView;
import com.quavatro.cyvozo.conn.ConnectionComponent;
import com.quavatro.cyvozo.conn.config.ConnConfig;
import com.quavatro.cyvozo.conn.config.ConnConfigManager;
import com.quavatro.cyvozo.entity.account.LoginResultModel;
import com.quavatro.meelivevideo.VideoManager;
import com.quavatro.meelivevideo.zego.BaseLiveImpl;
import com.quavatro.meelivevideo.zego.ZegoFactory;
import com.quavatro.meelivevideo.zego.ZegoKeeper;
import com.zego.zegoliveroom.ZegoLiveRoom;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;

import java.lang.reflect.Field;
import java.net.URL;
import java.time.Duration;
import java.util.Collections;
import java.util.Map;

import de.greenrobot.event.EventBus;

import app.click.ClickGuard;
import app.context.AppContext;
import app.floatwindow.FloatWindowManager;
import app.login.LoginManager;
import app.recycler.ComponentCenter;
import app.repository.RepositoryContextHolder;
import app.serviceinfo.HostConfig;
import stubs.api.ApiServer;
import stubs.api.BeautyEndpoints;
import stubs.api.CallingEndpoints;
import stubs.socket.ConnConfigRoute;
import stubs.socket.SocketStubServer;

import static com.cynorex.network.Looping.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The video call screen as the program opens it: a waiting video call found at start. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoLinkOne2OneTest {
    private ApiServer api;
    private SocketStubServer socket;
    private CallingEndpoints calling;
    /**
     * Beauty endpoints on the API stub: it serves the levels and filters added in setUp and stores
     * the face and filter each user saves.
     */
    private BeautyEndpoints beauty;
    private Application app;
    /**
     * Set by whichever helper or test builds a call screen; linksAndLeaves and the hangup test
     * null it after destroying it, so tearDown doesn't destroy it twice.
     */
    private ActivityController<VideoLinkOne2OneActivity> call;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppContext.setApplication(app);
        RepositoryContextHolder.setContext(app);
        // Fresco is set up before any of the call, chat or beauty screens is built.
        Fresco.initialize(app);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        socket = new SocketStubServer();
        socket.start(0);
        api = new ApiServer().start();
        ConnConfigRoute.serve(api, socket);
        RetrofitManager.INSTANCE.updateParams(Collections.singletonMap("App", api.baseUrl()), "App");
        HostConfig.getInstance().appHost = api.host();
        HostConfig.getInstance().appTestHost = api.host();
        HostConfig.getInstance().uploadHost = api.host();
        calling = new CallingEndpoints(socket);
        calling.install(api);
        // Only 7001, the other side of the calls, is put in the calling stub here; tests that need
        // 7002 or 7003 add them.
        calling.putUser(new CallingEndpoints.User(7001, "Caller", "", 1, ""));
        beauty = new BeautyEndpoints();
        beauty.install(api);
        // Level 0 has all values zero and level 1 has 0.3, 0.4, 0.2 and 0.1; choosing level 1
        // shows 30 on the white slider and saves smooth 0.4, so the second value is white and the
        // third smooth.
        beauty.addLevel(0, 0f, 0f, 0f, 0f);
        beauty.addLevel(1, 0.3f, 0.4f, 0.2f, 0.1f);
        // Filter 1 has strength 0 and filter 2 has 0.6; choosing filter 2 sets the strength slider
        // to 60.
        beauty.addFilter(1, "原图", "", 0f);
        beauty.addFilter(2, "清新", "fresh", 0.6f);
    }

    @After
    public void tearDown() throws Exception {
        // The call screen goes first, while the engine and connections it uses are still up.
        if (call != null) call.destroy();
        ZegoKeeper.releaseZegoSDK();
        LinkAlertManager.INSTANCE.onAppDestroy();
        EventBus.getDefault().unregister(LinkAlertManager.INSTANCE);
        FloatWindowManager.INSTANCE.getFloatViews().clear();
        Field clicks = ClickGuard.class.getDeclaredField("LAST_CLICKS");
        clicks.setAccessible(true);
        ((Map<?, ?>) clicks.get(null)).clear();
        for (Object c : ComponentCenter.components) {
            if (c instanceof ConnectionComponent) ((ConnectionComponent) c).disconnect();
        }
        ConnectionComponent.Companion.getConnecting().set(false);
        ConnConfigManager.apply(new ConnConfig());
        LoginManager.getInstance().loginResultStore.value = null;
        AppStateComponent.Companion.setForegroundActivity(null);
        HostConfig.InstanceHolder.instance = new HostConfig();
        RepositoryContextHolder.setContext(null);
        socket.close();
        api.stop();
    }

    /** 7002 logs in with a video call of 7001 waiting: the call screen opens, answers and links. */
    private VideoLinkOne2OneActivity answerWaitingCall() {
        // The call from 7001 waits on the stub before 7002 logs in, so the app finds it at start
        // and launches the call screen from the front activity.
        calling.ring(7001, 7002, 1);
        AppCompatActivity front = start();
        idleUntil(() -> shadowOf(front).peekNextStartedActivity() != null);
        Intent intent = shadowOf(front).getNextStartedActivity();
        assertEquals(VideoLinkOne2OneActivity.class.getName(), intent.getComponent().getClassName());
        call = Robolectric.buildActivity(VideoLinkOne2OneActivity.class, intent).setup();
        VideoLinkOne2OneActivity screen = call.get();
        // The screen answers by itself; the stub then holds exactly one answer, "7002:0".
        idleUntil(() -> screen.getModel().getConnected());
        assertEquals(Collections.singletonList("7002:0"), calling.answers());
        return screen;
    }

    /** 7002 logs in; the app starts with an activity in front. */
    private AppCompatActivity start() {
        LoginResultModel result = new LoginResultModel();
        result.uid = 7002;
        result.session = "session-7002";
        LoginManager.getInstance().login(result);
        // The front activity is set up between createAll and readyAll and returned, so callers can
        // take the intents it starts.
        ComponentCenter.createAll(app);
        AppCompatActivity front = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ComponentCenter.readyAll(app);
        idleUntil(() -> socket.isLoggedIn(7002));
        return front;
    }

    /**
     * Runs the main looper tasks already due without moving the clock, unlike click, which
     * advances it a second.
     */
    private static void idle() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private void get(String pathAndQuery) throws Exception {
        // The path's leading "/" is dropped before it is appended to baseUrl; reading the whole
        // body makes the request finish before the caller goes on.
        try (InputStream in = new URL(api.baseUrl() + pathAndQuery.substring(1)).openStream()) {
            in.readAllBytes();
        }
    }

    /**
     * My call to 7001 on the screen the intent opens: 7001's app publishes its stream and answers.
     * My camera goes out through the video filter, its stream plays, the call beats; hanging up
     * leaves the link room and stops both.
     */
    private void linksAndLeaves(Intent intent) throws Exception {
        call = Robolectric.buildActivity(VideoLinkOne2OneActivity.class, intent).setup();
        VideoLinkOne2OneActivity screen = call.get();
        // the videos' textures are ready, as Android reports them once the views are drawn
        for (int id : new int[]{R.id.link_me, R.id.link_other}) {
            ((TextureView) screen.findViewById(id)).getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 360, 640);
        }
        // The call to 7001 is on the stub once the screen has placed it; only then does 7001's
        // side join.
        idleUntil(() -> calling.callOf(7001) != null);
        // A second engine instance plays 7001: it logs into 7001's room and publishes the stream
        // the screen must play, before the resp_call request below answers with code 0.
        ZegoLiveRoom peer = new ZegoLiveRoom();
        ZegoLiveRoom.setUser("7001", "Caller");
        peer.initSDK(0L, new byte[32], null);
        peer.loginRoom("#m-7001", "", 2, null);
        peer.startPublishing("s-link-7001", "", 0);
        get("/api/calling/resp_call?resp_uid=7001&resp_code=0");

        BaseLiveImpl engine = (BaseLiveImpl) ZegoFactory.getZegoWrapper(ZegoFactory.AUDIO_LIVE);
        // The link is up once the screen publishes, plays 7001's stream and its filter has
        // rendered a frame.
        idleUntil(() -> engine.isPublishingStream() && engine.isPlayingStream("s-link-7001")
                && engine.mFilterFactory.mFilter != null && !engine.mFilterFactory.mFilter.isFirstRender);
        // The call's live id must be subscribed on the socket, and a keepalive request must have
        // reached the API, before hanging up.
        String live = screen.getModel().getLiveId();
        idleUntil(() -> socket.isSubscribed(live) && api.requests().stream().anyMatch(r -> r.endsWith("/api/room/link/keepalive_http")));

        click(screen, R.id.link_hangup);
        // call is destroyed and nulled here, so the checks below run with the screen gone and
        // tearDown skips it.
        call.destroy();
        call = null;
        idleUntil(() -> !socket.isSubscribed(live));
        // Leaving stops publishing, stops 7001's stream and drops the filter.
        assertFalse(engine.isPublishingStream());
        assertFalse(engine.isPlayingStream("s-link-7001"));
        assertNull(engine.mFilterFactory.mFilter);
        peer.logoutRoom();
    }

    /**
     * Clicks, then moves the clock a second, so the next click in the same test isn't taken as a
     * double tap.
     */
    private void click(VideoLinkOne2OneActivity screen, int id) {
        screen.findViewById(id).performClick();
        // past the guard against double taps
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void aVideoCallCountsItsTimeSwitchesCameraAndPictureAndHangsUp() {
        VideoLinkOne2OneActivity screen = answerWaitingCall();
        assertTrue(VideoLinkOne2OneActivity.isInCall());
        TextView duration = screen.findViewById(R.id.link_linking_message);
        // Polls until two seconds have passed and the label has text; the label reads mm:ss, so it
        // must be between 00:01 and 00:09.
        idleUntil(() -> screen.getElapsedSeconds() >= 2 && duration.getText().length() > 0);
        assertTrue(duration.getText().toString().matches("00:0[1-9]"));

        // a minute is charged: the call goes on; the server grants the call more time
        socket.push(7002, "{\"b\":{\"ev\":\"s.m\"},\"userid\":7002,\"ms\":[{\"tp\":\"call.refresh.balance\"}]}");
        // The second push carries this call's live id and remaining_time 120, which must raise the
        // screen's match timeout to at least 120 while the screen stays open.
        socket.push(7002, "{\"b\":{\"ev\":\"s.m\"},\"userid\":7002,\"liveid\":\"" + screen.getModel().getLiveId()
                + "\",\"ms\":[{\"tp\":\"match.continue\",\"remaining_time\":120}]}");
        idleUntil(() -> screen.getMatchTimeoutSeconds() >= 120);
        assertFalse(screen.isFinishing());

        VideoManager camera = screen.getVideoManager();
        // Switching the camera moves both the model and the VideoManager to the back camera.
        click(screen, R.id.link_switch_camera);
        assertFalse(screen.getModel().isFrontCamera());
        assertEquals(VideoManager.CAMERA_FACING_BACK, camera.getCameraFacing());

        // the camera is turned off: the others see the picture, I see my avatar and the tip
        click(screen, R.id.link_switch_media_linking);
        assertFalse(screen.getModel().isPictureHidden());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.link_me_avatar).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.link_me_tips).getVisibility());

        // Hanging up finishes the screen and the stub drops 7002's call; isInCall is checked only
        // after destroy.
        click(screen, R.id.link_hangup);
        assertTrue(screen.isFinishing());
        idleUntil(() -> calling.callOf(7002) == null);
        call.destroy();
        call = null;
        assertFalse(VideoLinkOne2OneActivity.isInCall());
    }

    @Test
    public void aVideoCallThatEndedIsRatedForItsLiveWithTheCommentsTheStartOffers() throws Exception {
        // StartApp is given the calling stub before the call is answered, so its comments are
        // there when the rating dialog opens.
        StartApp.offerComments(calling);
        VideoLinkOne2OneActivity screen = answerWaitingCall();
        String live = screen.getModel().getLiveId();
        // past the seconds a call is rated from, I hang up: the screen under the call shows again
        idleUntil(() -> screen.getElapsedSeconds() > 6);
        screen.findViewById(R.id.link_hangup).performClick();
        // A new plain activity is set up after the hang up, and the rating dialog is looked for by
        // its reText view.
        Robolectric.buildActivity(AppCompatActivity.class).setup();
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.reText) != null);
        Dialog rating = ShadowDialog.getLatestDialog();
        // reText picks a comment, and idle lets that choice run before submit.
        rating.findViewById(R.id.reText).performClick();
        idle();
        rating.findViewById(R.id.tvSubmit).performClick();
        // The stub records one rating whose comment_list, live_type 2 and live_id are those of
        // this call.
        idleUntil(() -> calling.ratings().size() == 1);
        assertEquals("颜值很高", calling.ratings().get(0).get("comment_list").getAsString());
        assertEquals(2, calling.ratings().get(0).get("live_type").getAsInt());
        assertEquals(live, calling.ratings().get(0).get("live_id").getAsString());
    }

    @Test
    public void aVideoCallFromTheChatSendsMyCameraAndPlaysTheOthersStream() throws Exception {
        // the chat lets a call through from 4 messages on
        for (int i = 0; i < 4; i++) api.messages().add(7001, 7002, 1, "{\"text_content\":{\"content\":\"在吗\"}}");
        start();
        // The chat with 7001 opens from an intent; its link button shows the MessageLinkAction
        // sheet, whose video item starts the call screen that linksAndLeaves drives.
        Intent chat = new Intent(app, IMMessageListActivity.class).putExtra(IMMessageListActivity.EXTRA_UID, 7001);
        IMMessageListActivity screen = Robolectric.buildActivity(IMMessageListActivity.class, chat).setup().get();
        screen.findViewById(R.id.messageListLink).performClick();
        idleUntil(() -> screen.getSupportFragmentManager().findFragmentByTag(MessageLinkAction.class.getName()) != null);
        MessageLinkAction sheet = (MessageLinkAction) screen.getSupportFragmentManager().findFragmentByTag(MessageLinkAction.class.getName());
        sheet.content.findViewById(R.id.action_item_video).performClick();
        idleUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        linksAndLeaves(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void aVideoCallFromAMatchSendsMyCameraAndPlaysTheOthersStream() throws Exception {
        // both are men: I wait first, so I call the one matched with me
        calling.putUser(new CallingEndpoints.User(7002, "Me", "", 1, ""));
        AppCompatActivity front = start();
        // Starts a type 2 (video) match from the front activity, then builds the match screen from
        // the intent.
        new LinkMatchActivity.LinkMatchStarter(front, 2, 0).start();
        ActivityController<LinkMatchActivity> match = Robolectric.buildActivity(LinkMatchActivity.class, shadowOf(front).getNextStartedActivity()).setup();
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm).performClick();
        // Polled 100 ms at a time until 7002 is in the stub's type 2 waiting list; do_video_match
        // for 7001 then pairs them, and the match screen starts the call screen.
        idleUntil(() -> {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            return calling.waiting(2).contains(7002);
        });
        get("/api/matching/do_video_match?uid=7001");
        idleUntil(() -> shadowOf(match.get()).peekNextStartedActivity() != null);
        linksAndLeaves(shadowOf(match.get()).getNextStartedActivity());
    }

    @Test
    public void aVideoCallToABusyUserSaysSoAndClosesTheScreen() {
        // 7003 is already in a call with 7001 when 7002 logs in, so calling 7003 must close the
        // screen with the busy toast.
        calling.putUser(new CallingEndpoints.User(7003, "Busy", "", 0, ""));
        calling.ring(7001, 7003, 0);
        AppCompatActivity front = start();
        new VideoLinkOne2OneActivity.LinkLauncher(front, 7003, 1).launch();
        call = Robolectric.buildActivity(VideoLinkOne2OneActivity.class, shadowOf(front).getNextStartedActivity()).setup();
        idleUntil(() -> call.get().isFinishing());
        assertEquals("对方正在通话中", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theCallsBeautyPanelShowsTheServersLevelsAndSavesTheChosenOne() {
        VideoLinkOne2OneActivity screen = answerWaitingCall();
        BeautySettingView panel = screen.findViewById(R.id.beautySettingView);
        // the first tap brings my video to the front, the second opens the panel
        click(screen, R.id.tvBeautySetting);
        assertTrue(screen.isGroupSwapped());
        click(screen, R.id.tvBeautySetting);
        assertEquals(View.VISIBLE, panel.getVisibility());

        RecyclerView levels = panel.findViewById(R.id.beautyFaceItemView).findViewById(R.id.horizontalRecyclerView);
        // The two levels from setUp appear as two items; choosing level 1 sets the white slider to
        // 30.
        idleUntil(() -> levels.getChildCount() == 2);
        levels.getChildAt(1).findViewById(R.id.tvFaceLevel).performClick();
        idleUntil(() -> ((SeekBar) panel.findViewById(R.id.whiteSeekBar)).getProgress() == 30);

        // A third tap hides the panel, after which the stub holds 7002's face level 1 with smooth
        // 0.4 and filter 1, the one no tap changed.
        click(screen, R.id.tvBeautySetting);
        assertEquals(View.GONE, panel.getVisibility());
        idleUntil(() -> beauty.face(7002) != null && beauty.filter(7002) != null);
        assertEquals(1, beauty.face(7002).get("level").getAsInt());
        assertEquals(0.4f, beauty.face(7002).get("smooth").getAsFloat(), 1e-6);
        assertEquals(1, beauty.filter(7002).get("id").getAsInt());
    }

    @Test
    public void theBeautySettingsScreenSavesTheChosenLevelValuesAndFilterAndShowsThemAgain() {
        AppCompatActivity front = start();
        UserBeautySettingActivity.Launcher.start(front);
        Intent intent = shadowOf(front).getNextStartedActivity();
        ActivityController<UserBeautySettingActivity> setting = Robolectric.buildActivity(UserBeautySettingActivity.class, intent).setup();
        UserBeautySettingActivity screen = setting.get();
        RecyclerView levels = screen.findViewById(R.id.beautyFaceItemView).findViewById(R.id.horizontalRecyclerView);
        idleUntil(() -> levels.getChildCount() == 2);
        // Level 1 sets white to 30; one DPAD_RIGHT key step moves it to 31, saved later as 0.31.
        levels.getChildAt(1).findViewById(R.id.tvFaceLevel).performClick();
        idle();
        SeekBar white = screen.findViewById(R.id.whiteSeekBar);
        assertEquals(30, white.getProgress());
        // a step of the slider by the user
        white.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertEquals(31, white.getProgress());
        // On the filter tab, filter 2 with strength 0.6 shows 60 on the level slider.
        screen.findViewById(R.id.beautyFilterTab).performClick();
        RecyclerView filters = screen.findViewById(R.id.beautyFilterItemView).findViewById(R.id.horizontalRecyclerView);
        idleUntil(() -> filters.getChildCount() == 2);
        filters.getChildAt(1).findViewById(R.id.filterImage).performClick();
        idle();
        assertEquals(60, ((SeekBar) screen.findViewById(R.id.levelSeekBar)).getProgress());

        // tapping the preview saves the panel
        screen.findViewById(R.id.textureView).performClick();
        idle();
        idleUntil(() -> beauty.face(7002) != null && beauty.filter(7002) != null);
        assertEquals(0.31f, beauty.face(7002).get("white").getAsFloat(), 1e-6);
        assertEquals(2, beauty.filter(7002).get("id").getAsInt());
        setting.destroy();

        // A new screen built from the same intent reads the saved values back: white 31 and filter
        // strength 60.
        ActivityController<UserBeautySettingActivity> again = Robolectric.buildActivity(UserBeautySettingActivity.class, intent).setup();
        SeekBar whiteAgain = again.get().findViewById(R.id.whiteSeekBar);
        idleUntil(() -> whiteAgain.getProgress() == 31);
        assertEquals(60, ((SeekBar) again.get().findViewById(R.id.levelSeekBar)).getProgress());
        again.destroy();
    }
}
