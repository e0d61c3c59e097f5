/*
 * End-to-end Robolectric tests of ConnectionComponent. Each test starts a local SocketStubServer
 * and ApiServer and logs a user in through LoginManager. It then runs the ComponentCenter create
 * and ready steps so the component connects to the stub. Messages pushed from the stub are checked
 * by their effects on dialogs, notifications, LiveData and view models, with idleUntil waiting for
 * each. The connecting flag, LoginManager's stored result, AppStateComponent's activities,
 * FloatWindowManager's state and the fans count are static and shared between tests, so tearDown
 * puts each one back.
 */
package com.quavatro.cyvozo.conn;

import android.app.Application;
import android.app.Notification;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import static com.cynorex.network.Looping.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.cynorex.network.RetrofitManager;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.galleza.localmeet.R;
import com.galleza.soulmatch.HomeActivity;
import com.galleza.soulmatch.ImComponent;
import com.galleza.soulmatch.TimelineFragment;
import com.galleza.soulmatch.base.AppStateComponent;
import com.galleza.soulmatch.viewmodel.HomeViewModel;
import com.galleza.soulmatch.view.SystemRewardDialog;
import com.galleza.soulmatch.view.UserLevelUpdateDialog;
import com.quavatro.cyvozo.conn.config.ConnConfig;
import com.quavatro.cyvozo.conn.config.ConnConfigManager;
import com.quavatro.cyvozo.entity.account.LoginResultModel;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSettings;

import app.context.AppContext;
import app.floatwindow.MainPagerAdapter;
import app.login.LoginManager;
import app.push.richwindow.manager.FloatWindowManager;
import app.recycler.ComponentCenter;
import app.repository.RepositoryContextHolder;
import app.ua.UaManager;
import rx.Subscription;
import stubs.api.ApiServer;
import stubs.socket.ConnConfigRoute;
import social.api.SocialActions;
import stubs.socket.SocketStubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConnectionComponentTest {
    ApiServer api;
    SocketStubServer socket;
    Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppContext.setApplication(app);
        // Attaches every component to the Robolectric application before the servers exist;
        // component() later looks ConnectionComponent up in ComponentCenter.components.
        ComponentCenter.attachAll(app);
        socket = new SocketStubServer();
        socket.start(0);
        api = new ApiServer().start();
        // The API server answers the connection-config request with this socket stub's address, so
        // the component connects to the stub and not to a real host.
        ConnConfigRoute.serve(api, socket);
        // Maps the "App" base-URL key to the API server so the components' Retrofit calls reach
        // it.
        RetrofitManager.INSTANCE.updateParams(Collections.singletonMap("App", api.baseUrl()), "App");
    }

    @After
    public void tearDown() {
        // Disconnects and clears the static connecting flag first; the component lives in the
        // shared ComponentCenter list and would otherwise carry a live socket or a set flag into
        // the next test.
        component().disconnect();
        ConnectionComponent.Companion.getConnecting().set(false);
        // Replaces the config served during the test with an empty ConnConfig.
        ConnConfigManager.apply(new ConnConfig());
        LoginManager.getInstance().loginResultStore.value = null;
        AppStateComponent.Companion.setForegroundActivity(null);
        AppStateComponent.Companion.setLastResumedActivity(null);
        AppStateComponent.Companion.getHomeActivity().setValue(null);
        RepositoryContextHolder.setContext(null);
        SocialActions.getNewFansCount().setValue(null);
        // Unbinds the float banner service, cancels its timer and sets currentState back to -1 so
        // the next test starts from the same float-window state.
        FloatWindowManager.instance.unbind(app);
        if (FloatWindowManager.timer != null) FloatWindowManager.timer.cancel();
        FloatWindowManager.timer = null;
        FloatWindowManager.currentState = -1;
        // The servers stop last, after the component has dropped its socket.
        socket.close();
        api.stop();
    }

    /**
     * Fails with an AssertionError instead of returning null when no ConnectionComponent is
     * registered.
     */
    static ConnectionComponent component() {
        for (Object c : ComponentCenter.components) {
            if (c instanceof ConnectionComponent) return (ConnectionComponent) c;
        }
        throw new AssertionError("ConnectionComponent is not registered");
    }

    /**
     * Builds a minimal login result whose session comes from the uid, so 5001 gives
     * "session-5001", and hands it to LoginManager.
     */
    static void login(int uid) {
        LoginResultModel result = new LoginResultModel();
        result.uid = uid;
        result.session = "session-" + uid;
        LoginManager.getInstance().login(result);
    }

    @Test
    public void loggedInStartConnectsKeepsHeartbeatReconnectsAndFollowsTheUid() {
        // Login comes before createAll and readyAll, so the component starts with a user already
        // logged in.
        login(5001);
        ComponentCenter.createAll(app);
        ComponentCenter.readyAll(app);
        idleUntil(() -> socket.isLoggedIn(5001) && socket.heartbeats(5001) > 0);

        // Dropping every socket forces a reconnect; logins(5001) >= 2 counts the first login plus
        // the re-login.
        socket.dropAll();
        idleUntil(() -> socket.logins(5001) >= 2 && socket.isLoggedIn(5001));

        // another account: the next ready drops the old socket and logs in with the new uid
        login(5002);
        ComponentCenter.readyAll(app);
        idleUntil(() -> socket.isLoggedIn(5002) && !socket.isLoggedIn(5001));
        // The connection's user id follows the new login.
        assertEquals(5002, UaManager.getConnection().getUserId().value);
    }

    @Test
    public void aLoginConnectsItsUserAndALogoutDropsTheSocketAndTheKeepAlive() {
        // Here createAll runs with no one logged in, so the login itself has to start the
        // connection.
        ComponentCenter.createAll(app);
        login(5006);
        idleUntil(() -> socket.isLoggedIn(5006));
        // Keeps the first keep-alive; after readyAll the static field may hold another, and after
        // logout both must be unsubscribed.
        Subscription keepAlive = ImComponent.keepLiveSubscription;
        // the launcher readies the components of the logged-in user: a keep-alive of its own
        ComponentCenter.readyAll(app);

        LoginManager.getInstance().logout();
        idleUntil(() -> !socket.isLoggedIn(5006));
        assertTrue(keepAlive.isUnsubscribed());
        assertTrue(ImComponent.keepLiveSubscription.isUnsubscribed());

        // another user who logs in later gets his own socket
        login(5007);
        idleUntil(() -> socket.isLoggedIn(5007));
    }

    @Test
    public void pushedRedPacketAndLevelChangeOpenTheirDialogs() {
        // the level dialog shows the avatar, as the app's image component sets up at start
        Fresco.initialize(app);
        login(5003);
        ComponentCenter.createAll(app);
        // The activity is set up before readyAll so the dialogs have a FragmentManager to join;
        // each dialog is found by its class name as tag.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ComponentCenter.readyAll(app);
        idleUntil(() -> socket.isLoggedIn(5003));

        socket.push(5003, "{\"b\":{\"ev\":\"s.m\"},\"ms\":[{\"tp\":\"redpack.manual\",\"redpack_id\":\"r1\","
                + "\"title\":\"A gift\",\"value\":\"8\",\"currency_type\":\"coins\",\"desc\":\"d\"}]}");
        idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag(SystemRewardDialog.class.getName()) != null);
        Fragment reward = activity.getSupportFragmentManager().findFragmentByTag(SystemRewardDialog.class.getName());
        assertEquals("A gift", ((TextView) reward.requireView().findViewById(R.id.systemRewardTitle)).getText().toString());

        // an event other than s.m reaches no handler
        socket.push(5003, "{\"b\":{\"ev\":\"s.x\"},\"ms\":[{\"tp\":\"user.charmchange\",\"level\":3}]}");
        socket.push(5003, "{\"b\":{\"ev\":\"s.m\"},\"ms\":[{\"tp\":\"user.charmchange\",\"level\":4,\"level_title\":\"Star\"}]}");
        idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag(UserLevelUpdateDialog.class.getName()) != null);
        Fragment level = activity.getSupportFragmentManager().findFragmentByTag(UserLevelUpdateDialog.class.getName());
        assertEquals("Lv.4 Star", ((TextView) level.requireView().findViewById(R.id.userLevelUpdateContentSub)).getText().toString());
        // The level-3 message went out under event s.x first; no "3" in the avatar level text
        // shows it was not applied, while the s.m message with level 4 and title Star produced
        // "Lv.4 Star".
        assertFalse(((TextView) level.requireView().findViewById(R.id.userAvatarLevel)).getText().toString().contains("3"));
    }

    @Test
    public void aPushedRedPacketOpenedShowsItsAmount() {
        // Gives the API server red packet r2 with amount 8, the value the open step must show.
        api.addRedPack("r2", 8);
        login(5006);
        ComponentCenter.createAll(app);
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ComponentCenter.readyAll(app);
        idleUntil(() -> socket.isLoggedIn(5006));
        socket.push(5006, "{\"b\":{\"ev\":\"s.m\"},\"ms\":[{\"tp\":\"redpack.manual\",\"redpack_id\":\"r2\","
                + "\"title\":\"A gift\",\"value\":\"8\",\"currency_type\":\"coins\",\"desc\":\"d\"}]}");
        idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag(SystemRewardDialog.class.getName()) != null);
        View reward = activity.getSupportFragmentManager().findFragmentByTag(SystemRewardDialog.class.getName()).requireView();
        TextView value = reward.findViewById(R.id.systemRewardValue);
        // The amount is INVISIBLE until the packet is opened.
        assertEquals(View.INVISIBLE, value.getVisibility());

        reward.findViewById(R.id.systemRewardOpen).performClick();
        // the amount shows once the open animation has looped past the answer and the background played
        idleUntil(() -> {
            // Each poll advances the main looper clock by 50 ms so the animation's delayed steps
            // run, repeating until the value view turns visible.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return value.getVisibility() == View.VISIBLE;
        });
        assertEquals("8", value.getText().toString());
    }

    @Test
    public void pushedOnlineNoticePostsANotificationAndBindsTheBanner() {
        // the notice's image is fetched through the app's image pipeline; a failed fetch still
        // posts the text
        Fresco.initialize(app);
        // Grants overlay permission so the float banner service can be bound.
        ShadowSettings.setCanDrawOverlays(true);
        login(5004);
        ComponentCenter.createAll(app);
        ComponentCenter.readyAll(app);
        idleUntil(() -> socket.isLoggedIn(5004));

        socket.push(5004, "{\"b\":{\"ev\":\"s.m\"},\"ms\":[{\"tp\":\"online.notify.send\",\"send_uid\":7,"
                + "\"send_nick\":\"Ann\",\"time\":1}]}");
        idleUntil(() -> !shadowOf(AppContext.getNotificationManager()).getAllNotifications().isEmpty());
        List<Notification> posted = shadowOf(AppContext.getNotificationManager()).getAllNotifications();
        // The posted notification carries the fixed text shown for an online notice.
        assertEquals("点击用户直接进行聊天", posted.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // the float banner's service is bound for the same notice
        assertTrue(FloatWindowManager.instance.isBound());
        // Exactly one service connection is bound on the application: the float banner's.
        assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
    }

    @Test
    public void pushedFansCountAndTimelineNewsReachTheStateTheirScreensShow() {
        login(5005);
        ComponentCenter.createAll(app);
        // A real HomeActivity is set up because the test later reads its view model and the
        // moments tab's notice count.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ComponentCenter.readyAll(app);
        // the start connects twice (init and user ready): push once both are through
        idleUntil(() -> ConnectionComponent.Companion.getConnecting().get());
        // idleUntil runs while this thread holds the component's monitor, so any code of the
        // component synchronized on itself waits until the login has been seen.
        synchronized (component()) {
            idleUntil(() -> socket.isLoggedIn(5005));
        }
        HomeViewModel state = new ViewModelProvider(home).get(HomeViewModel.class);

        // The count of 3 goes to the new-fans LiveData, new.follow.post sets postFollow, and each
        // of the two post.newmsg pushes adds one unread post.
        socket.push(5005, "{\"b\":{\"ev\":\"s.m\"},\"ms\":[{\"tp\":\"realtion.newfans\",\"count\":3}]}");
        socket.push(5005, "{\"b\":{\"ev\":\"s.m\"},\"ms\":[{\"tp\":\"new.follow.post\"}]}");
        socket.push(5005, "{\"b\":{\"ev\":\"s.m\"},\"ms\":[{\"tp\":\"post.newmsg\"}]}");
        socket.push(5005, "{\"b\":{\"ev\":\"s.m\"},\"ms\":[{\"tp\":\"post.newmsg\"}]}");
        // Waiting on >= 2 instead of == 2 lets the exact check that follows catch a message
        // handled twice.
        idleUntil(() -> Integer.valueOf(3).equals(SocialActions.getNewFansCount().getValue())
                && state.getPostFollow() && state.getPostUnreadNum() >= 2);
        // each message is handled once, though both connects registered the handlers
        assertEquals(2, state.getPostUnreadNum());
        assertTrue(state.getPostUnreadChange().getValue());
        // the home screen's moments tab shows the notice count
        ViewPager pager = home.findViewById(R.id.homeViewPager);
        // Takes the timeline fragment from the pager adapter at the index of "timeline" in
        // HomeActivity's TABS.
        TimelineFragment moments = (TimelineFragment) ((MainPagerAdapter) pager.getAdapter()).getFragment(HomeActivity.Companion.getTABS().indexOf("timeline"));
        assertEquals("2", ((TextView) moments.requireView().findViewById(R.id.timelineNotifyNum)).getText().toString());
    }
}
