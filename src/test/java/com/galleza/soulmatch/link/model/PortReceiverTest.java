package com.galleza.soulmatch.link.model;

import android.app.Application;

import com.cynorex.network.RetrofitManager;
import com.quavatro.cyvozo.conn.ConnectionComponent;
import com.quavatro.cyvozo.conn.config.ConnConfig;
import com.quavatro.cyvozo.conn.config.ConnConfigManager;
import com.quavatro.cyvozo.entity.account.LoginResultModel;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.context.AppContext;
import app.login.LoginManager;
import app.recycler.ComponentCenter;
import app.repository.RepositoryContextHolder;
import i.f.c.link.api.LinkMessageListener;
import rx.Subscription;
import stubs.api.ApiServer;
import stubs.socket.ConnConfigRoute;
import stubs.socket.SocketStubServer;

import static com.cynorex.network.Looping.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A call's socket messages: the stub socket server pushes s.m downlinks to the logged-in user;
 * PortReceiver hands each one of the user's live to its listener, and LinkDispatcher turns it into
 * the link message its type names, as the call model does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PortReceiverTest {
    private ApiServer api;
    private SocketStubServer socket;
    private PortReceiver receiver;
    private Subscription subscription;
    private final List<LinkMessage> received = Collections.synchronizedList(new ArrayList<>());

    /** The call model's listener: live "9001", messages parsed and posted by the dispatcher. */
    private final LinkMessageListener model = new LinkMessageListener() {
        @Override
        public String getLive() {
            return "9001";
        }

        @Override
        public void onMessageArrival(String live, String event, String type, JSONObject content) {
            LinkMessage message = LinkDispatcher.Companion.getInstance().dispatch(event, type, content);
            if (message != null) LinkDispatcher.Companion.getInstance().post(message);
        }
    };

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.setApplication(app);
        RepositoryContextHolder.setContext(app);
        socket = new SocketStubServer();
        socket.start(0);
        api = new ApiServer().start();
        ConnConfigRoute.serve(api, socket);
        RetrofitManager.INSTANCE.updateParams(Collections.singletonMap("App", api.baseUrl()), "App");
        LoginResultModel result = new LoginResultModel();
        result.uid = 7002;
        result.session = "session-7002";
        LoginManager.getInstance().login(result);
        ComponentCenter.createAll(app);
        ComponentCenter.readyAll(app);
        idleUntil(() -> socket.isLoggedIn(7002));
        subscription = LinkDispatcher.Companion.getInstance()
                .observeAll(CallLinkMessage.class, CallRefuseMessage.class, EndMessage.class)
                .subscribe(received::add);
        receiver = new PortReceiver(model);
        receiver.observe();
    }

    @After
    public void tearDown() {
        subscription.unsubscribe();
        receiver.dispose();
        LinkDispatcher.Companion.getInstance().dispose();
        for (Object c : ComponentCenter.components) {
            if (c instanceof ConnectionComponent) ((ConnectionComponent) c).disconnect();
        }
        ConnectionComponent.Companion.getConnecting().set(false);
        ConnConfigManager.apply(new ConnConfig());
        LoginManager.getInstance().loginResultStore.value = null;
        RepositoryContextHolder.setContext(null);
        socket.close();
        api.stop();
    }

    @Test
    public void theCallsDownlinksReachTheModelAsLinkMessages() {
        socket.push(7002, "{\"b\":{\"ev\":\"s.m\"},\"userid\":7002,\"liveid\":\"9001\",\"ms\":[{\"tp\":\"call.info\","
                + "\"liveid\":\"9001\",\"slot\":1,\"link_users\":[{\"pladr_uid\":7001,\"slt\":1,\"u\":{\"id\":7001,\"nick\":\"Caller\"}},"
                + "{\"pladr_uid\":7002,\"slt\":2,\"u\":{\"id\":7002,\"nick\":\"Me\"}}]}]}");
        idleUntil(() -> received.size() == 1);
        CallLinkMessage link = (CallLinkMessage) received.get(0);
        assertEquals("9001", link.getLive());
        assertEquals("Caller", link.getTaUser().getNick());
        assertEquals(300, link.getTimer());

        // another user's message and another live's are not the model's; an end without "ms" is
        assertTrue(socket.push(7002, "{\"b\":{\"ev\":\"s.m\"},\"userid\":7005,\"ms\":[{\"tp\":\"call.reject\"}]}") > 0);
        socket.push(7002, "{\"b\":{\"ev\":\"s.m\"},\"liveid\":\"7777\",\"ms\":[{\"tp\":\"call.reject\"}]}");
        socket.push(7002, "{\"b\":{\"ev\":\"s.d\"},\"tp\":\"call\",\"liveid\":\"9001\",\"from\":\"CheckHeartBeatTimeout.20\"}");
        idleUntil(() -> received.size() == 2);
        assertEquals("CheckHeartBeatTimeout.20", ((EndMessage) received.get(1)).getFrom());
    }
}
