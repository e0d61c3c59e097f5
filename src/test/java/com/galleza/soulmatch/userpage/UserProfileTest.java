package com.galleza.soulmatch.userpage;

import static com.cynorex.network.Looping.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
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

import java.time.Duration;
import java.util.Collections;

import app.login.LoginManager;
import app.serviceinfo.HostConfig;
import stubs.api.ApiServer;
import stubs.api.GiftEndpoints;

/** Another user's profile, opened as a Hall card opens it: the server's user shown with the follow / call / chat bar. */
@RunWith(RobolectricTestRunner.class)
public class UserProfileTest {

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = new ApiServer().start();
        String host = server.baseUrl().substring(0, server.baseUrl().length() - 1);
        HostConfig.getInstance().appHost = host;
        HostConfig.getInstance().appTestHost = host; // both set, or the old request stack keeps its default host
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
        HostConfig.getInstance().appTestHost = null;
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

    @Test
    public void theFollowButtonFollowsAndUnfollows() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class).putExtra("user_id", 851);
        UserInfoActivity activity = Robolectric.buildActivity(UserInfoActivity.class, intent).setup().get();
        idleUntil(() -> "小雨".equals(((TextView) activity.findViewById(R.id.barTitle)).getText().toString()));
        View follow = activity.findViewById(R.id.userInfoFollow);
        TextView followText = activity.findViewById(R.id.userInfoFollowText);

        follow.performClick();
        idleUntil(() -> server.social().follows(850, 851) && "已关注".equals(followText.getText().toString()));
        assertTrue(follow.isSelected());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // past the fast-click guard
        follow.performClick();
        idleUntil(() -> !server.social().follows(850, 851) && "关注".equals(followText.getText().toString()));
    }

    /** The text views under root showing text. */
    private static boolean shows(View root, String text) {
        if (root instanceof TextView) return text.equals(((TextView) root).getText().toString());
        if (!(root instanceof ViewGroup)) return false;
        for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
            if (shows(((ViewGroup) root).getChildAt(i), text)) return true;
        }
        return false;
    }

    @Test
    public void theProfileShowsTheGiftsTheUserReceived() {
        server.gifts().addGift(1, new GiftEndpoints.Gift(7, "玫瑰", 10, 0, server.baseUrl() + "files/g7.png"));
        server.gifts().addSent(852, 851, 7, 2);
        server.gifts().addSent(853, 851, 7, 1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class).putExtra("user_id", 851);
        UserInfoActivity activity = Robolectric.buildActivity(UserInfoActivity.class, intent).setup().get();

        RecyclerView info = activity.findViewById(R.id.userInfoView);
        idleUntil(() -> shows(info, "收到礼物") && shows(info, "玫瑰"));
        assertTrue(shows(info, "x3"));
    }
}
