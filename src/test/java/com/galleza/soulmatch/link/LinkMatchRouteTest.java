/*
 * Drives link routes and matching end to end under Robolectric, against a stub socket server and a
 * stub HTTP API. setUp points Retrofit and HostConfig at the API and seeds the calling stub with
 * users 7001 and 7002. Each test logs 7001 in through start, which creates and readies every
 * ComponentCenter component and waits until the socket stub sees the login. It then opens screens
 * through route, which hands a localmeet link to RouterComponent. The match tests fill the
 * server's matching queues over plain HTTP with get, and tearDown resets the process-wide
 * singletons and statics so the next test starts clean.
 */
package com.galleza.soulmatch.link;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LiveData;

import com.cynorex.network.RetrofitManager;
import com.galleza.localmeet.R;
import com.galleza.soulmatch.RouterComponent;
import com.galleza.soulmatch.base.AppStateComponent;
import com.galleza.soulmatch.link.view.RollScreenLayout;
import com.galleza.soulmatch.repository.user.UserModelRepository;
import com.galleza.soulmatch.repository.user.strategy.UserModelStrategy;
import com.galleza.soulmatch.repository.user.glue.UserModelRepositoryGlue;
import com.galleza.soulmatch.repository.entity.UserModelEntity;
import com.galleza.soulmatch.user.verify.UserVerifyActivity;
import com.quavatro.cyvozo.conn.ConnectionComponent;
import com.quavatro.cyvozo.conn.config.ConnConfig;
import com.quavatro.cyvozo.conn.config.ConnConfigManager;
import com.quavatro.cyvozo.entity.account.LoginResultModel;

import org.junit.After;
import org.junit.Assume;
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

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.base.cache.CacheFactory;
import app.click.ClickGuard;
import app.context.AppContext;
import app.floatwindow.FloatWindowManager;
import app.login.LoginManager;
import app.recycler.ComponentCenter;
import app.repository.RepositoryContextHolder;
import app.serviceinfo.HostConfig;
import de.greenrobot.event.EventBus;
import stubs.api.ApiServer;
import stubs.api.CallingEndpoints;
import stubs.socket.ConnConfigRoute;
import stubs.socket.SocketStubServer;

import static com.cynorex.network.Looping.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The match and verify links as the program runs them: the app's components with the stub API
 * server (calling and matching endpoints) and the stub socket server that sends the match.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LinkMatchRouteTest {
    private ApiServer api;
    private SocketStubServer socket;
    /**
     * Calling and matching endpoints installed on the API stub; it also records the calls placed
     * and the users waiting per match type, which the tests assert on.
     */
    private CallingEndpoints calling;
    private Application app;
    /**
     * Plain activity built in start; route launches links from it, so each screen a link opens
     * shows up as this activity's next started intent.
     */
    private AppCompatActivity activity;
    /**
     * Set only by tests that build the match screen; tearDown backs out of it while the components
     * are still connected.
     */
    private ActivityController<LinkMatchActivity> match;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The application is registered with AppContext and RepositoryContextHolder before start
        // creates any component or repository.
        AppContext.setApplication(app);
        RepositoryContextHolder.setContext(app);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        socket = new SocketStubServer();
        // Port 0 lets the socket stub bind any free port, so runs never collide on a fixed one.
        socket.start(0);
        api = new ApiServer().start();
        ConnConfigRoute.serve(api, socket);
        // Retrofit's "App" base URL and the three HostConfig hosts all point at the API stub;
        // tearDown swaps in a new HostConfig instance to undo the host changes.
        RetrofitManager.INSTANCE.updateParams(Collections.singletonMap("App", api.baseUrl()), "App");
        HostConfig.getInstance().appHost = api.host();
        HostConfig.getInstance().appTestHost = api.host();
        HostConfig.getInstance().uploadHost = api.host();
        calling = new CallingEndpoints(socket);
        calling.install(api);
        // 7001 (Him, 1 in the fourth field) and 7002 (Her, 0) are the pair the match tests expect;
        // every test here logs in as 7001.
        calling.putUser(new CallingEndpoints.User(7001, "Him", "", 1, ""));
        calling.putUser(new CallingEndpoints.User(7002, "Her", "", 0, ""));
        // The API's own user store gets 7001 as well, the user each test logs in as.
        api.users().put(7001, "Him", 1, "1995-01-01", "");
    }

    @After
    public void tearDown() {
        // Backing out of the match screen comes first, so its exit runs while the socket and
        // components it uses are still up.
        if (match != null) match.get().onBackPressed();
        // the announcement shows once per install: each test is a fresh one
        CacheFactory.preferences.get().edit().clear().commit();
        // Drops the per-uid user glue instances, so a user saved in one test isn't found by the
        // next.
        UserModelRepositoryGlue.release();
        try {
            // the router's queue is one for the process: a link still in it would hold the next test's
            Field busy = RouterComponent.class.getDeclaredField("queueBusy");
            busy.setAccessible(true);
            busy.setBoolean(null, false);
            Field queue = RouterComponent.class.getDeclaredField("routerQueue");
            queue.setAccessible(true);
            ((java.util.List<?>) queue.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            // A renamed or removed field fails the test at tearDown instead of leaving stale
            // router state behind.
            throw new AssertionError(e);
        }
        // The LinkAlertManager singleton is shut down and taken off the default EventBus, and all
        // float views are dropped.
        LinkAlertManager.INSTANCE.onAppDestroy();
        EventBus.getDefault().unregister(LinkAlertManager.INSTANCE);
        FloatWindowManager.INSTANCE.getFloatViews().clear();
        try {
            // ClickGuard keeps its last clicks in a static map; clearing it keeps a click made
            // here from counting against one made in the next test.
            Field clicks = ClickGuard.class.getDeclaredField("LAST_CLICKS");
            clicks.setAccessible(true);
            ((Map<?, ?>) clicks.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // Every connection component is disconnected and the shared connecting flag reset, so the
        // next start connects from scratch.
        for (Object c : ComponentCenter.components) {
            if (c instanceof ConnectionComponent) ((ConnectionComponent) c).disconnect();
        }
        ConnectionComponent.Companion.getConnecting().set(false);
        // Restores an empty connection config in place of the one served by the stubs closed
        // below.
        ConnConfigManager.apply(new ConnConfig());
        // Login result, foreground activity, hosts and repository context are process-wide; each
        // goes back to its empty state.
        LoginManager.getInstance().loginResultStore.value = null;
        AppStateComponent.Companion.setForegroundActivity(null);
        HostConfig.InstanceHolder.instance = new HostConfig();
        RepositoryContextHolder.setContext(null);
        // The stubs close last, after every client above has disconnected.
        socket.close();
        api.stop();
    }

    /**
     * Logs uid in with session "session-" plus uid, creates the components, sets up one plain
     * activity and only then readies the components; it returns once the socket stub reports uid
     * logged in.
     */
    private void start(int uid) {
        LoginResultModel result = new LoginResultModel();
        result.uid = uid;
        result.session = "session-" + uid;
        LoginManager.getInstance().login(result);
        ComponentCenter.createAll(app);
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ComponentCenter.readyAll(app);
        idleUntil(() -> socket.isLoggedIn(uid));
    }

    /** The screen the link opened from the test's activity. */
    private Intent route(String pname) {
        // the router takes the next link once this one's result is in
        LiveData<Boolean> done = RouterComponent.Companion.router(activity, "localmeet://app?pname=" + pname, true);
        // Waits for both the router's result and a started activity; getNextStartedActivity below
        // consumes that intent, so a second route in the same test sees only its own screen.
        idleUntil(() -> done.getValue() != null && shadowOf(activity).peekNextStartedActivity() != null);
        // Runs what the launch left on the main looper before the intent is taken.
        ShadowLooper.idleMainLooper();
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Sends a GET to the API stub and reads the whole body, so the server has answered before the
     * test goes on; the path's leading "/" is dropped before it is appended to baseUrl.
     */
    private void get(String pathAndQuery) throws Exception {
        try (InputStream in = new URL(api.baseUrl() + pathAndQuery.substring(1)).openStream()) {
            in.readAllBytes();
        }
    }

    @Test
    public void theVerifyLinkOpensTheRealPersonCheckOfAnUnverifiedUser() {
        start(7001);
        UserModelRepository repository = UserModelRepository.Companion.get(app);
        // Skips the test rather than failing it when ObjectBox's native library can't load in this
        // JVM and the repository has no store.
        Assume.assumeTrue("ObjectBox has no native library here", repository.getObjectbox() != null);
        repository.setUserStrategy(new UserModelStrategy(repository));
        // Only the uid is set on the saved user; routing "verify" for that user must open
        // UserVerifyActivity.
        UserModelEntity me = new UserModelEntity();
        me.uid = 7001;
        repository.save(me);
        // The link is routed only once the glue for 7001 holds the saved user.
        idleUntil(() -> UserModelRepositoryGlue.getInstance(7001).peekUser() != null);
        assertEquals(UserVerifyActivity.class.getName(), route("verify").getComponent().getClassName());
    }

    @Test
    public void anAudioMatchFromTheServerCallsTheMatchedUserAndLinks() throws Exception {
        start(7001);
        // "videomatch" opens LinkMatchActivity with type 2; "audiomatch" below opens it with type
        // 1.
        Intent video = route("videomatch");
        assertEquals(LinkMatchActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(2, video.getIntExtra(LinkMatchActivity.EXTRA_TYPE_KEY, 0));

        get("/api/matching/do_match?uid=7002");
        // The do_match request above queues 7002 for audio before the audio link is routed.
        Intent intent = route("audiomatch");
        assertEquals(1, intent.getIntExtra(LinkMatchActivity.EXTRA_TYPE_KEY, 0));
        assertEquals(LinkMatchActivity.class.getName(), intent.getComponent().getClassName());
        // The first intent is only checked; the audio one is the screen built and kept in match.
        match = Robolectric.buildActivity(LinkMatchActivity.class, intent).setup();
        // the first match shows the announcement; confirming it starts matching
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm).performClick();
        // matching asks the server a second later; the server pairs him with her: he is the
        // sender and calls her
        idleUntil(() -> {
            // Each poll advances the main looper's clock by 100 ms, so the second before matching
            // starts passes within about ten polls.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return calling.callOf(7002) != null;
        });
        // 7001 placed the call to 7002, and no one is left waiting for type 1 once the pair is
        // made.
        assertEquals(7001, calling.callOf(7002).caller);
        assertTrue(calling.waiting(1).isEmpty());
        // the call the app placed: the manager leaves idle once the server's answer is handled
        idleUntil(() -> !LinkAlertManager.INSTANCE.isIdle());
    }

    @Test
    public void aVideoMatchOpensTheVideoCallScreenWhichCallsTheMatchedUser() throws Exception {
        start(7001);
        get("/api/matching/do_video_match?uid=7002");
        // 7002 was queued for video before the screen opened; routing "videomatch" gives the
        // intent the match screen is built from.
        match = Robolectric.buildActivity(LinkMatchActivity.class, route("videomatch")).setup();
        // the server gave no announcement: the screen's own is shown
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(app.getString(R.string.home_link_dialog_announcement),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_home_link_guide_desc)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm).performClick();
        // he is paired with her and sends: the video call screen opens and calls her on the match call
        idleUntil(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return shadowOf(match.get()).peekNextStartedActivity() != null;
        });
        // The match screen launches the video call screen; the test builds that screen itself, and
        // it places the call, which the stub records with caller 7001 and type 3.
        Intent video = shadowOf(match.get()).getNextStartedActivity();
        assertEquals(VideoLinkOne2OneActivity.class.getName(), video.getComponent().getClassName());
        ActivityController<VideoLinkOne2OneActivity> call = Robolectric.buildActivity(VideoLinkOne2OneActivity.class, video).setup();
        idleUntil(() -> calling.callOf(7002) != null);
        assertEquals(7001, calling.callOf(7002).caller);
        assertEquals(3, calling.callOf(7002).type);
        // The call screen is destroyed here, as tearDown only handles the match screen.
        call.destroy();
    }

    @Test
    public void theVideoMatchScreenRollsThePairsMatchedForVideo() throws Exception {
        // 7003 joins 7002, and both are queued for video before 7001 logs in, so the list the
        // screen asks for has pairs to roll.
        calling.putUser(new CallingEndpoints.User(7003, "Amy", "", 0, ""));
        get("/api/matching/do_video_match?uid=7002");
        get("/api/matching/do_video_match?uid=7003");
        start(7001);
        match = Robolectric.buildActivity(LinkMatchActivity.class, route("videomatch")).setup();
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm).performClick();
        // the screen asks for the list once matching starts, a second after the confirm
        idleUntil(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            // The roll is looked up on each poll, and the loop ends once its adapter has pairs
            // pending.
            RollScreenLayout roll = match.get().findViewById(R.id.viewFlipper);
            return roll != null && roll.getAdapter().pendingCount() > 0;
        });
        RollScreenLayout roll = match.get().findViewById(R.id.viewFlipper);
        // the roll's next flip (the host reports the window gone, so its timer does not run)
        roll.showNext();
        // After one flip the two names are Her and Amy, the users queued as 7002 and 7003, each
        // followed by the text the expected strings end in.
        assertEquals("Her和", ((TextView) roll.findViewById(R.id.tvMale)).getText().toString());
        assertEquals("Amy开聊了", ((TextView) roll.findViewById(R.id.tvFemale)).getText().toString());
    }
}
