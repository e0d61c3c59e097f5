/*
 * Runs the stranger list against a local stub API server with user 40001 logged in, and checks
 * that it lists only the user who was greeted but never answered. setUp starts the server, points
 * the Retrofit APP_HOST parameter and HostConfig at it and logs in; tearDown undoes these and
 * stops the server. The test seeds messages, polls the main looper until the row and its name are
 * filled, then clicks the row and reads the chat intent it started.
 */
package com.galleza.soulmatch;

import static com.cynorex.network.Looping.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cynorex.network.RetrofitManager;
import com.galleza.localmeet.R;
import com.quavatro.cyvozo.entity.account.LoginResultModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import app.login.LoginManager;
import app.serviceinfo.HostConfig;
import stubs.api.ApiServer;

/**
 * The stranger list shows the users I wrote to who never wrote back, as the server lists them;
 * a tap opens the chat with one.
 */
@RunWith(RobolectricTestRunner.class)
public class StrangerListActivityTest {
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = new ApiServer().start();
        RetrofitManager.INSTANCE.updateParams(Collections.singletonMap("APP_HOST", server.baseUrl()), "APP_HOST");
        // HostConfig gets the base URL without its last character, while Retrofit gets it whole.
        HostConfig.getInstance().appHost = server.baseUrl().substring(0, server.baseUrl().length() - 1);
        LoginResultModel login = new LoginResultModel();
        login.uid = 40001;
        login.session = "session-40001";
        LoginManager.getInstance().login(login);
    }

    @After
    public void tearDown() {
        LoginManager.getInstance().logout();
        HostConfig.getInstance().appHost = null;
        server.stop();
    }

    @Test
    public void listsTheGreetedUsersWhoNeverRepliedAndOpensTheirChat() {
        String hello = "{\"text_content\":{\"content\":\"你好\"}}";
        // In these calls the first uid writes to the second: 40001 greets 10002 and 10003, and
        // only 10003 writes back, leaving 10002 as the single stranger.
        server.messages().add(40001, 10002, 1, hello);
        server.messages().add(40001, 10003, 1, hello);
        server.messages().add(10003, 40001, 1, hello);

        StrangerListActivity activity = Robolectric.buildActivity(StrangerListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Waits for both the adapter count and a laid-out child, because the row's views are read
        // next and the adapter can fill before layout runs.
        idleUntil(() -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1);
        TextView name = list.getChildAt(0).findViewById(R.id.chatListName);
        // The row can exist before its name is bound, so the name gets its own wait.
        idleUntil(() -> name.getText().length() > 0);
        // the nick the server keeps for user 10002
        assertEquals("男生2", name.getText().toString());

        list.getChildAt(0).performClick();
        // peek leaves the intent in place, so the test can wait on it and then take it with
        // getNextStartedActivity.
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(IMMessageListActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(10002, chat.getIntExtra(IMMessageListActivity.EXTRA_UID, 0));
    }
}
