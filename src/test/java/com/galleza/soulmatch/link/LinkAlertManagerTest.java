package com.galleza.soulmatch.link;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.cynorex.network.RetrofitManager;
import com.galleza.localmeet.R;
import com.galleza.soulmatch.IMMessageListActivity;
import com.galleza.soulmatch.MessageLinkAction;
import com.galleza.soulmatch.BaseFloatView;
import com.galleza.soulmatch.StartApp;
import com.galleza.soulmatch.base.AppStateComponent;
import com.galleza.soulmatch.link.view.LinkReceiveView;
import com.quavatro.cyvozo.conn.ConnectionComponent;
import com.quavatro.cyvozo.conn.config.ConnConfig;
import com.quavatro.cyvozo.conn.config.ConnConfigManager;
import com.quavatro.cyvozo.entity.account.LoginResultModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.time.Duration;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import de.greenrobot.event.EventBus;

import app.click.ClickGuard;
import app.context.AppContext;
import app.floatwindow.FloatWindowManager;
import app.login.LoginManager;
import app.recycler.ComponentCenter;
import app.repository.RepositoryContextHolder;
import app.serviceinfo.HostConfig;
import stubs.api.ApiServer;
import stubs.api.CallingEndpoints;
import stubs.api.WalletEndpoints;
import stubs.socket.ConnConfigRoute;
import stubs.socket.SocketStubServer;

import static com.cynorex.network.Looping.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The one-to-one call as the program runs it: the app's components with the stub API server
 * (calling endpoints) and the stub socket server that sends the call's downlink messages.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = StartApp.LinkServiceHost.class)
public class LinkAlertManagerTest {
    private ApiServer api;
    private SocketStubServer socket;
    private CallingEndpoints calling;
    private Application app;
    private AppCompatActivity activity;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppContext.setApplication(app);
        RepositoryContextHolder.setContext(app);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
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
        calling.putUser(new CallingEndpoints.User(7001, "Caller", "", 1, ""));
        calling.putUser(new CallingEndpoints.User(7002, "Callee", "", 0, ""));
    }

    @After
    public void tearDown() {
        LinkAlertManager.INSTANCE.onAppDestroy();
        // each test starts the components again, which registers the manager again
        EventBus.getDefault().unregister(LinkAlertManager.INSTANCE);
        FloatWindowManager.INSTANCE.getFloatViews().clear();
        // the ring view is one for the process; each test's clock starts at the same time
        try {
            Field clicks = ClickGuard.class.getDeclaredField("LAST_CLICKS");
            clicks.setAccessible(true);
            ((Map<?, ?>) clicks.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // as the app's destroy: its room connection goes too, or the next test's call reuses it still dialling this server
        for (Object c : ComponentCenter.components) {
            if (c instanceof ConnectionComponent) ((ConnectionComponent) c).onAppDestroy();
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

    /** uid logs in, the app starts with an activity in front and its socket logs in. */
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

    private LinkReceiveView ringView() {
        for (BaseFloatView view : FloatWindowManager.INSTANCE.getFloatViews()) {
            if (view instanceof LinkReceiveView) return (LinkReceiveView) view;
        }
        return null;
    }

    private void click(int id) {
        ringView().findViewById(id).performClick();
    }

    /** What the other side's app asks of the server. */
    private void get(String pathAndQuery) throws Exception {
        try (InputStream in = new URL(api.baseUrl() + pathAndQuery.substring(1)).openStream()) {
            in.readAllBytes();
        }
    }

    private void pushTo(int uid, String tp) {
        socket.push(uid, "{\"b\":{\"ev\":\"s.m\"},\"userid\":" + uid + ",\"ms\":[{\"tp\":\"" + tp + "\"}]}");
    }

    @Test
    public void aWaitingCallRingsAndAcceptingItLinksBothSides() {
        calling.ring(7001, 7002, 0);
        start(7002);

        idleUntil(() -> ringView() != null);
        assertEquals("Caller 邀请你语音通话",
                ((TextView) ringView().findViewById(R.id.linkReceiveText)).getText().toString());
        assertFalse(LinkAlertManager.INSTANCE.isIdle());

        click(R.id.linkReceiveAccept);
        // the server answers the accept with call.info on the socket: the call links
        idleUntil(() -> LinkAlertManager.INSTANCE.isTalking());
        assertEquals(Collections.singletonList("7002:0"), calling.answers());
        assertNull(ringView());
        assertEquals(calling.callOf(7002).liveId, LinkAlertManager.INSTANCE.getLinkModel().getLiveId());
        assertEquals(7001, LinkAlertManager.INSTANCE.getLinkModel().getTaUser().getId());
        assertEquals(LinkOne2OneActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusingOrNotAnsweringARingEndsIt() {
        calling.ring(7001, 7002, 0);
        start(7002);
        idleUntil(() -> ringView() != null);
        click(R.id.linkReceiveRefuse);
        idleUntil(() -> calling.answers().contains("7002:1"));
        assertTrue(LinkAlertManager.INSTANCE.isIdle());
        assertNull(ringView());
        assertNull(calling.callOf(7002));

        // the caller calls again and the ring times out on the server
        calling.ring(7001, 7002, 0);
        LinkAlertManager.INSTANCE.onUserReady();
        idleUntil(() -> ringView() != null);
        pushTo(7002, "call.timeout");
        idleUntil(() -> LinkAlertManager.INSTANCE.isIdle());
        assertNull(ringView());
        assertEquals("对方无应答", ShadowToast.getTextOfLatestToast());

        // a ring nobody answers times out on this side too: a call can be made again
        calling.ring(7001, 7002, 0);
        LinkAlertManager.INSTANCE.onUserReady();
        idleUntil(() -> ringView() != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(65));
        assertNull(ringView());
        assertTrue(LinkAlertManager.INSTANCE.isIdle());
    }

    @Test
    public void anAcceptTheServerLeavesUnansweredTakesTheRingAwayAfter15Seconds() {
        CompletableFuture<Void> answer = new CompletableFuture<>();
        for (String method : new String[]{"GET", "POST"}) {
            api.route(method, "/api/calling/resp_call", r -> {
                answer.join();
                return ApiServer.json(ApiServer.result(1, "", null));
            });
        }
        calling.ring(7001, 7002, 0);
        start(7002);
        idleUntil(() -> ringView() != null);
        try {
            click(R.id.linkReceiveAccept);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
            assertTrue(LinkAlertManager.INSTANCE.isIdle());
            assertNull(ringView());
        } finally {
            answer.complete(null);
        }
    }

    @Test
    public void aCallPlacedByTheOtherUserRingsHere() throws Exception {
        start(7002);
        // he calls her from his chat: the server's push makes her app ask for the call
        get("/api/calling/call?uid=7001&target_uid=7002&call_type=0");
        idleUntil(() -> ringView() != null);
        assertEquals("Caller 邀请你语音通话",
                ((TextView) ringView().findViewById(R.id.linkReceiveText)).getText().toString());
    }

    @Test
    public void hangingUpALinkedCallTellsTheServer() {
        calling.ring(7001, 7002, 0);
        start(7002);
        idleUntil(() -> ringView() != null);
        click(R.id.linkReceiveAccept);
        idleUntil(() -> LinkAlertManager.INSTANCE.isTalking());

        LinkAlertManager.INSTANCE.endLinking("");
        assertTrue(LinkAlertManager.INSTANCE.isIdle());
        idleUntil(() -> calling.callOf(7002) == null);
    }

    @Test
    public void theCallerSeesThePriceOnceAnsweredAndTheCallGoesOnPastACharge() throws Exception {
        calling.setPrices(7002, 10, 0);
        WalletEndpoints wallet = new WalletEndpoints();
        wallet.install(api);
        start(7001);
        LinkAlertManager.INSTANCE.startLink(7002, true, 0);
        idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        LinkOne2OneActivity screen = Robolectric.buildActivity(LinkOne2OneActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();

        // she answers on her side: the call links and the badge shows the price of a minute with her
        get("/api/calling/resp_call?resp_uid=7002&resp_code=0");
        idleUntil(() -> LinkAlertManager.INSTANCE.isTalking());
        TextView price = screen.findViewById(R.id.oneMinOnPrice);
        idleUntil(() -> "10".contentEquals(price.getText()));

        // a minute is charged: the call goes on and its gift wall shows the balance left
        wallet.setWallet(90, true);
        pushTo(7001, "call.refresh.balance");
        TextView gold = screen.findViewById(R.id.giftWallGoldNum);
        idleUntil(() -> "90".contentEquals(gold.getText()));
        assertTrue(LinkAlertManager.INSTANCE.isTalking());
    }

    @Test
    public void twoVoiceCallsInARowEachEnterTheirRoomAndLink() throws Exception {
        for (int i = 0; i < 2; i++) {
            // he calls her; her app asks for a waiting call once as it starts, and once more for his second call
            calling.ring(7001, 7002, 0);
            if (i == 0) start(7002); else LinkAlertManager.INSTANCE.onUserReady();
            idleUntil(() -> ringView() != null);
            click(R.id.linkReceiveAccept);
            idleUntil(() -> LinkAlertManager.INSTANCE.isTalking());
            // he enters the room; she enters it once her link service answers: the call links and its clock runs
            calling.enter(calling.callOf(7002).liveId, 7001);
            idleUntil(() -> LinkAlertManager.INSTANCE.getLinkModel().getCounter().getValue() > 0);
            // she hangs up: once the server has ended the call, he calls again a moment later
            LinkAlertManager.INSTANCE.endLinking("");
            idleUntil(() -> calling.callOf(7002) == null);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    @Test
    public void aLinkedCallHungUpOnTheOtherSideEndsHere() throws Exception {
        calling.ring(7001, 7002, 0);
        start(7002);
        idleUntil(() -> ringView() != null);
        click(R.id.linkReceiveAccept);
        idleUntil(() -> LinkAlertManager.INSTANCE.isTalking());

        // he hangs up on his side
        get("/api/calling/stop_call?uid=7001");
        idleUntil(() -> LinkAlertManager.INSTANCE.isIdle());
        assertEquals("通话已结束", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void startLinkCallsTheUserAndARefusalEndsTheInvite() {
        start(7001);
        LinkAlertManager.INSTANCE.startLink(7002, true, 0);
        idleUntil(() -> calling.callOf(7002) != null && !LinkAlertManager.INSTANCE.isIdle());
        assertEquals(7001, calling.callOf(7002).caller);
        assertEquals(LinkOne2OneActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // while inviting, no second call starts
        assertFalse(LinkAlertManager.INSTANCE.ensureIdle());
        assertEquals("你正在通话中，请稍后再试", ShadowToast.getTextOfLatestToast());

        pushTo(7001, "call.reject");
        idleUntil(() -> LinkAlertManager.INSTANCE.isIdle());
        assertEquals("对方拒绝了你的通话邀请", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aVoiceCallNobodyAnswersEndsOnTheServerAndTheCalleeCanBeCalledAgain() {
        calling.setRingSeconds(2);
        start(7001);
        LinkAlertManager.INSTANCE.startLink(7002, true, 0);
        idleUntil(() -> calling.callOf(7002) != null && !LinkAlertManager.INSTANCE.isIdle());
        // long before the app's own 65 s, the server ends the call with call.timeout
        idleUntil(() -> LinkAlertManager.INSTANCE.isIdle());
        assertEquals("对方无应答", ShadowToast.getTextOfLatestToast());
        LinkAlertManager.INSTANCE.startLink(7002, true, 0);
        idleUntil(() -> calling.callOf(7002) != null);
    }

    @Test
    public void theHttpHeartbeatKeepsTheCallUntilTheServerEndedIt() {
        calling.ring(7001, 7002, 0);
        start(7002);
        idleUntil(() -> ringView() != null);
        click(R.id.linkReceiveAccept);
        idleUntil(() -> LinkAlertManager.INSTANCE.isTalking());

        // the heartbeat the link service triggers: the peer's network is fine
        LinkAlertManager.INSTANCE.getLinkModel().stop();
        idleUntil(() -> Boolean.FALSE.equals(LinkAlertManager.INSTANCE.getLinkModel().getUnstable().getValue()));
        assertTrue(LinkAlertManager.INSTANCE.isTalking());

        // the other side hung up on the server: the next heartbeat ends the call here
        calling.hangUp(7001);
        LinkAlertManager.INSTANCE.getLinkModel().stop();
        idleUntil(() -> LinkAlertManager.INSTANCE.isIdle());
        assertEquals("通话已结束", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theChatsCallButtonOffersThePricedCallsAndStartsTheChosenOne() {
        calling.setPrices(7002, 10, 0);
        // where IM has a store the chat reads its intimacy from the server, which lets a call through from 4 messages on
        for (int i = 0; i < 4; i++) api.messages().add(7002, 7001, 1, "{\"text_content\":{\"content\":\"在吗\"}}");
        start(7001);
        Intent chat = new Intent(app, IMMessageListActivity.class).putExtra(IMMessageListActivity.EXTRA_UID, 7002);
        IMMessageListActivity screen = Robolectric.buildActivity(IMMessageListActivity.class, chat).setup().get();
        screen.findViewById(R.id.messageListLink).performClick();
        idleUntil(() -> screen.getSupportFragmentManager().findFragmentByTag(MessageLinkAction.class.getName()) != null);
        MessageLinkAction sheet = (MessageLinkAction) screen.getSupportFragmentManager().findFragmentByTag(MessageLinkAction.class.getName());
        TextView audio = sheet.content.findViewById(R.id.action_item_audio);
        assertEquals("语音通话（10钻石/分钟）", audio.getText().toString());
        assertEquals("视频通话（免费）", ((TextView) sheet.content.findViewById(R.id.action_item_video)).getText().toString());

        audio.performClick();
        idleUntil(() -> calling.callOf(7002) != null);
        assertEquals(7001, calling.callOf(7002).caller);
        assertEquals(0, calling.callOf(7002).type);
    }

    @Test
    public void aLinkedCallThatEndsAsksForARatingOfItsLiveWhichTheServerKeeps() throws Exception {
        calling.setSelectableComments(1, Collections.singletonList("声音好听"), Collections.singletonList("没有回应"));
        calling.ring(7001, 7002, 0);
        start(7002);
        idleUntil(() -> ringView() != null);
        click(R.id.linkReceiveAccept);
        idleUntil(() -> LinkAlertManager.INSTANCE.isTalking());
        String live = calling.callOf(7002).liveId;
        // he enters the call's room on his side: with both in, the server links the call; past the
        // seconds a call is rated from, he hangs up on his side
        calling.enter(live, 7001);
        idleUntil(() -> LinkAlertManager.INSTANCE.getLinkModel().getCounter().getValue() > 6);
        get("/api/calling/stop_call?uid=7001");
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.reText) != null);
        Dialog rating = ShadowDialog.getLatestDialog();
        rating.findViewById(R.id.reText).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        rating.findViewById(R.id.tvSubmit).performClick();
        idleUntil(() -> calling.ratings().size() == 1);
        assertEquals("声音好听", calling.ratings().get(0).get("comment_list").getAsString());
        assertEquals(7001, calling.ratings().get(0).get("payee_uid").getAsInt());
        assertEquals(live, calling.ratings().get(0).get("live_id").getAsString());
    }
}
