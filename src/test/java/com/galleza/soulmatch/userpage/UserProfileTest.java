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

import android.Manifest;
import android.widget.LinearLayout;
import com.galleza.soulmatch.CardActivity;
import com.galleza.soulmatch.MessageLinkAction;
import com.galleza.soulmatch.bean.CardBean;
import com.galleza.soulmatch.family.FamilyServerRule;
import com.galleza.soulmatch.link.VideoLinkOne2OneActivity;
import com.galleza.soulmatch.voice.VoiceCardCreateActivity;
import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import org.junit.Assume;
import org.robolectric.shadows.ShadowMediaPlayer;
import stubs.api.CallingEndpoints;
import stubs.api.VoiceCardEndpoints;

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
        ShadowMediaPlayer.resetStaticState();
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

    /** Taps the profile's voice-card tab; the card grid of that page. */
    private static RecyclerView openVoiceCardTab(UserInfoActivity activity) {
        idleUntil(() -> ((TextView) activity.findViewById(R.id.barTitle)).getText().length() > 0);
        LinearLayout titles = ((CommonNavigator) ((MagicIndicator) activity.findViewById(R.id.userInfoTab)).getNavigator()).getTitleContainer();
        titles.getChildAt(1).performClick();
        idleUntil(() -> ((androidx.viewpager.widget.ViewPager) activity.findViewById(R.id.userInfoViewPager)).getCurrentItem() == 1);
        return activity.findViewById(R.id.voiceCardRecyclerView);
    }

    private static String startedClass(UserInfoActivity activity) {
        Intent next = shadowOf(activity).peekNextStartedActivity();
        return next == null ? "" : next.getComponent().getClassName();
    }

    @Test
    public void anotherUsersVoiceCardOpensInTheCardScreen() {
        Assume.assumeTrue("the card list is kept in ObjectBox", FamilyServerRule.objectBoxLoads());
        VoiceCardEndpoints.Card card = server.voiceCards().addCard(851, 1, server.baseUrl() + "files/c851.m4a");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class).putExtra("user_id", 851);
        UserInfoActivity activity = Robolectric.buildActivity(UserInfoActivity.class, intent).setup().get();

        RecyclerView cards = openVoiceCardTab(activity);
        idleUntil(() -> cards.getAdapter().getItemCount() == 1 && cards.findViewHolderForAdapterPosition(0) != null);
        cards.findViewHolderForAdapterPosition(0).itemView.performClick(); // a visitor gets no "add" cell
        idleUntil(() -> CardActivity.class.getName().equals(startedClass(activity)));
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(851, open.getIntExtra("user_id", 0));
        assertEquals(card.id, ((CardBean) open.getParcelableArrayExtra("card_bean")[0]).getId());
    }

    @Test
    public void theOwnProfilesVoiceCardPageOpensCardCreation() {
        server.users().put(850, "我", 0, "1999-01-01", "");
        server.voiceCards().addCard(850, 1, server.baseUrl() + "files/c850.m4a");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class).putExtra("user_id", 850);
        UserInfoActivity activity = Robolectric.buildActivity(UserInfoActivity.class, intent).setup().get();

        RecyclerView cards = openVoiceCardTab(activity);
        idleUntil(() -> cards.getAdapter().getItemCount() > 0
                && cards.getAdapter().getItemViewType(cards.getAdapter().getItemCount() - 1) == 1);
        int add = cards.getAdapter().getItemCount() - 1;
        idleUntil(() -> cards.findViewHolderForAdapterPosition(add) != null);
        cards.findViewHolderForAdapterPosition(add).itemView.performClick();
        idleUntil(() -> VoiceCardCreateActivity.class.getName().equals(startedClass(activity)));
        assertTrue(shadowOf(activity).getNextStartedActivity().getBooleanExtra("can_cancel", false));
    }

    @Test
    public void theVideoTipOffersThePricedCallsAndStartsTheChosenVideoCall() {
        CallingEndpoints calling = new CallingEndpoints(null);
        calling.install(server);
        calling.putUser(new CallingEndpoints.User(851, "小雨", "", 1, "1998-05-06"));
        calling.setPrices(851, 10, 20);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class).putExtra("user_id", 851);
        UserInfoActivity activity = Robolectric.buildActivity(UserInfoActivity.class, intent).setup().get();

        View tip = activity.findViewById(R.id.videoLinkTipView);
        idleUntil(() -> tip.getVisibility() == View.VISIBLE);
        tip.findViewById(R.id.btn_intoVideo).performClick();
        idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag(MessageLinkAction.class.getName()) != null);
        MessageLinkAction sheet = (MessageLinkAction) activity.getSupportFragmentManager().findFragmentByTag(MessageLinkAction.class.getName());
        assertEquals("语音通话（10钻石/分钟）", ((TextView) sheet.content.findViewById(R.id.action_item_audio)).getText().toString());
        TextView video = sheet.content.findViewById(R.id.action_item_video);
        assertEquals("视频通话（20钻石/分钟）", video.getText().toString());

        video.performClick();
        idleUntil(() -> calling.callOf(851) != null && VideoLinkOne2OneActivity.class.getName().equals(startedClass(activity)));
        assertEquals(850, calling.callOf(851).caller);
        assertEquals(1, calling.callOf(851).type);
    }

    @Test
    public void theVoiceSignatureShowsItsLengthAndLikesAndALikeReachesTheServer() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(7600, 0));
        server.userPages().setSignature(851, 5, server.baseUrl() + "files/s851.m4a", 7.6f);
        server.userPages().likesOf(851).add(852);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class).putExtra("user_id", 851);
        UserInfoActivity activity = Robolectric.buildActivity(UserInfoActivity.class, intent).setup().get();

        View signature = activity.findViewById(R.id.userProfileVoiceSignature);
        TextView likes = signature.findViewById(R.id.likes);
        idleUntil(() -> signature.getVisibility() == View.VISIBLE);
        assertEquals("8''", ((TextView) signature.findViewById(R.id.duration)).getText().toString());
        assertTrue(likes.getText().toString(), likes.getText().toString().endsWith(" 1"));

        likes.performClick();
        idleUntil(() -> server.userPages().likesOf(851).contains(850) && likes.getText().toString().endsWith(" 2"));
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
