package com.galleza.soulmatch.userpage;

import static com.cynorex.network.Looping.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cynorex.network.RetrofitManager;
import com.galleza.localmeet.R;
import com.galleza.soulmatch.UserInfoActivity;
import com.google.gson.JsonObject;
import com.quavatro.cyvozo.entity.account.LoginResultModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import app.login.LoginManager;
import app.serviceinfo.HostConfig;
import stubs.api.ApiServer;

/** Another user's profile, opened as a Hall card opens it: the server's user shown with the follow / call / chat bar. */
@RunWith(RobolectricTestRunner.class)
public class UserProfileTest {

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = new ApiServer().start();
        String host = server.baseUrl().substring(0, server.baseUrl().length() - 1);
        HostConfig.getInstance().appHost = host;
        RetrofitManager.INSTANCE.updateParams(Collections.singletonMap("APP_HOST", server.baseUrl()), "APP_HOST");
        LoginResultModel me = new LoginResultModel();
        me.uid = 850;
        me.session = "s850";
        assertTrue(LoginManager.getInstance().login(me));
        JsonObject user = server.users().put(851, "小雨", 1, "1998-05-06", server.baseUrl() + "files/p851.jpg");
        user.addProperty("description", "喜欢旅行");
        user.addProperty("height", 175);
    }

    @After
    public void tearDown() {
        LoginManager.getInstance().logout();
        HostConfig.getInstance().appHost = null;
        server.stop();
    }

    private static String rows(RecyclerView list) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            text.append(((TextView) list.getChildAt(i)).getText()).append('\n');
        }
        return text.toString();
    }

    @Test
    public void theProfileShowsTheServersUser() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class).putExtra("user_id", 851);
        UserInfoActivity activity = Robolectric.buildActivity(UserInfoActivity.class, intent).setup().get();

        idleUntil(() -> "小雨".equals(((TextView) activity.findViewById(R.id.barTitle)).getText().toString()));
        assertEquals("UID: 851", ((TextView) activity.findViewById(R.id.barUserId)).getText().toString());
        RecyclerView info = activity.findViewById(R.id.userInfoView);
        idleUntil(() -> rows(info).contains("喜欢旅行") && rows(info).contains("身高  175"));
        assertTrue(rows(info), rows(info).contains("男"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.userInfoOther).getVisibility());
    }
}
