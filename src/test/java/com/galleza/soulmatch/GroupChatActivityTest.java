package com.galleza.soulmatch;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.cynorex.network.RetrofitManager;
import com.galleza.localmeet.R;
import com.galleza.soulmatch.view_holder.GroupChatTextInVH;
import com.galleza.soulmatch.view_holder.GroupChatTextOutVH;
import com.galleza.soulmatch.view_holder.GroupChatTipsVH;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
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

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import app.click.ClickGuard;
import app.context.AppContext;
import app.login.LoginManager;
import app.recycler.ComponentCenter;
import app.repository.RepositoryContextHolder;
import app.serviceinfo.HostConfig;
import stubs.api.ApiServer;
import stubs.socket.ConnConfigRoute;
import stubs.socket.SocketStubServer;

import static com.cynorex.network.Looping.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The public group chat: the groupchat route opens it with the group's history, each message in
 * the holder of its type; a typed text reaches the server and a message the server pushes over the
 * long connection shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GroupChatActivityTest {
    private static final int ME = 52001;
    private static final int OTHER = 52002;
    private ApiServer api;
    private SocketStubServer socket;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppContext.setApplication(app);
        RepositoryContextHolder.setContext(app);
        socket = new SocketStubServer();
        socket.start(0);
        api = new ApiServer().start();
        ConnConfigRoute.serve(api, socket);
        RetrofitManager.INSTANCE.updateParams(Collections.singletonMap("App", api.baseUrl()), "App");
        HostConfig.getInstance().appHost = api.host();
        HostConfig.getInstance().uploadHost = api.host();
        api.users().put(ME, "Me", 1, "1995-01-01", "");
        api.users().put(OTHER, "Lily", 0, "1998-02-03", "");
        LoginResultModel result = new LoginResultModel();
        result.uid = ME;
        result.session = "session-" + ME;
        LoginManager.getInstance().login(result);
        ComponentCenter.createAll(app);
        Robolectric.buildActivity(AppCompatActivity.class).setup();
        ComponentCenter.readyAll(app);
        idleUntil(() -> socket.isLoggedIn(ME));
    }

    @After
    public void tearDown() throws Exception {
        Field clicks = ClickGuard.class.getDeclaredField("LAST_CLICKS");
        clicks.setAccessible(true);
        ((Map<?, ?>) clicks.get(null)).clear();
        for (Object c : ComponentCenter.components) {
            if (c instanceof ConnectionComponent) ((ConnectionComponent) c).disconnect();
        }
        ConnectionComponent.Companion.getConnecting().set(false);
        ConnConfigManager.apply(new ConnConfig());
        LoginManager.getInstance().loginResultStore.value = null;
        HostConfig.InstanceHolder.instance = new HostConfig();
        RepositoryContextHolder.setContext(null);
        socket.close();
        api.stop();
    }

    static JsonObject text(String text) {
        JsonObject t = new JsonObject();
        t.addProperty("content", text);
        t.add("highlights", new JsonArray());
        JsonObject c = new JsonObject();
        c.add("text_content", t);
        return c;
    }

    static JsonObject tips(String text) {
        JsonObject c = new JsonObject();
        c.add("tips_content", text(text).get("text_content"));
        return c;
    }

    /** Routes to group 1 and starts the chat screen the route asked for. */
    static GroupChatActivity open() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        RouterComponent.Companion.router(from, "localmeet://app?pname=groupchat&live_id=1", false);
        idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(GroupChatActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(GroupChatActivity.class, intent).setup().visible().get();
    }

    static RecyclerView.ViewHolder holder(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void theRouteOpensTheGroupWithItsHistoryInTheHolderOfEachType() {
        api.groupChat().addMessage(1, OTHER, 1, text("大家好"));
        api.groupChat().addMessage(1, 0, 14, tips("欢迎来到群聊"));
        GroupChatActivity chat = open();
        assertEquals("公开群聊", ((TextView) chat.findViewById(R.id.groupChatName)).getText().toString());

        RecyclerView list = chat.findViewById(R.id.groupChatContent);
        idleUntil(() -> list.getAdapter().getItemCount() == 2);
        idleUntil(() -> holder(list, 1) != null);
        assertEquals(GroupChatTextInVH.class, holder(list, 0).getClass());
        assertEquals(GroupChatTipsVH.class, holder(list, 1).getClass());
        idleUntil(() -> "大家好".equals(((TextView) holder(list, 0).itemView.findViewById(R.id.groupChatTexts)).getText().toString()));
    }

    @Test
    public void aTypedTextReachesTheServerAndAPushedMessageShows() {
        GroupChatActivity chat = open();
        RecyclerView list = chat.findViewById(R.id.groupChatContent);
        idleUntil(() -> chat.getChatViewModel().getMessageStrategy() != null);

        ((EditText) chat.findViewById(R.id.groupChatText)).setText("第一条");
        chat.findViewById(R.id.groupChatSubmit).performClick();
        idleUntil(() -> api.groupChat().messages(1).size() == 1);
        assertEquals("第一条", api.groupChat().messages(1).get(0).getAsJsonObject("content")
                .getAsJsonObject("text_content").get("content").getAsString());
        idleUntil(() -> list.getAdapter().getItemCount() == 1 && holder(list, 0) instanceof GroupChatTextOutVH);

        JsonObject pushed = api.groupChat().addMessage(1, OTHER, 1, text("欢迎新朋友"));
        JsonObject m = new JsonObject();
        m.addProperty("tp", "chatgroup.newmsg");
        m.addProperty("msg", pushed.toString());
        socket.push(ME, "{\"b\":{\"ev\":\"s.m\"},\"liveid\":\"1\",\"userid\":" + ME + ",\"ms\":[" + m + "]}");
        idleUntil(() -> list.getAdapter().getItemCount() == 2);
        List<?> shown = chat.getChatViewModel().getMessages().getValue();
        assertEquals(pushed.get("msgid").getAsLong(), ((com.galleza.soulmatch.bean.GroupChatBean) shown.get(1)).getMsgId());
        idleUntil(() -> holder(list, 1) instanceof GroupChatTextInVH);
    }
}
