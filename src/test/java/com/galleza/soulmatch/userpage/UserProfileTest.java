/*
 * Drives UserInfoActivity, and the screens it opens, against an ApiServer while logged in as user
 * 850. Most tests view user 851, whom setUp seeds. setUp points HostConfig and Retrofit at the
 * server and logs in; tearDown clears the hosts, the login and the MediaPlayer shadow state, then
 * stops the server. Tests find list rows by their text with row, climb to the whole row with rowOf
 * and tap it. They then assert on started intents, navigation destinations or the state the server
 * recorded. Tests that need ObjectBox are skipped through Assume where its native library does not
 * load.
 */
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

import android.content.ClipboardManager;
import android.content.Context;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import com.galleza.soulmatch.TimelinePostActivity;
import com.galleza.soulmatch.family.FamilyServerRule;
import org.junit.Assume;
import com.galleza.soulmatch.family.details.FamilyDetailActivity;
import com.galleza.soulmatch.repository.entity.TimelineContent;
import com.galleza.soulmatch.repository.entity.TimelineVideoContent;
import com.galleza.soulmatch.TimelinePostContentActivity;
import com.galleza.soulmatch.repository.entity.UserCavalierEntity;
import com.galleza.soulmatch.repository.entity.UserPhotoEntity;
import com.galleza.soulmatch.repository.entity.UserTimelineEntity;
import java.util.ArrayList;
import java.util.List;
import com.quavatro.cyvozo.common.widget.webkit.InKeWebActivity;
import com.galleza.soulmatch.UserPhotoContentActivity;
import com.galleza.soulmatch.TimelineMediaPickDialog2;
import com.galleza.soulmatch.timeline.PostMomentTest;
import android.view.MotionEvent;
import com.galleza.soulmatch.user.cavalier.CavalierActivity;
import app.login.LoginManager;
import app.serviceinfo.HostConfig;
import stubs.api.ApiServer;
import stubs.api.GiftEndpoints;
import android.content.DialogInterface;
import androidx.lifecycle.ViewModelProvider;
import com.galleza.common.ui.dialog.IkAlertDialog;
import com.galleza.soulmatch.UserWatchMeActivity;
import com.galleza.soulmatch.user.verify.UserVerifyActivity;
import com.galleza.soulmatch.user.verify.UserVerifyModel;
import org.robolectric.shadows.ShadowDialog;

/** Another user's profile, opened as a Hall card opens it: the server's user shown with the follow / call / chat bar. */
@RunWith(RobolectricTestRunner.class)
public class UserProfileTest {

    /**
     * A new server for each test. Its base URL ends in a slash, as the files/ paths built from it
     * show.
     */
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = new ApiServer().start();
        // HostConfig takes the host without that trailing slash, so a base URL ending in '/' loses
        // its last character here, while Retrofit below keeps the full URL.
        String host = server.baseUrl().substring(0, server.baseUrl().length() - 1);
        HostConfig.getInstance().uploadHost = host;
        HostConfig.getInstance().appHost = host;
        HostConfig.getInstance().appTestHost = host; // both set, or the old request stack keeps its default host
        RetrofitManager.INSTANCE.updateParams(Collections.singletonMap("APP_HOST", server.baseUrl()), "APP_HOST");
        LoginResultModel me = new LoginResultModel();
        me.uid = 850;
        me.session = "s850";
        // assertTrue makes setUp fail at once if the login is not accepted, rather than the tests
        // failing later for an unclear reason.
        assertTrue(LoginManager.getInstance().login(me));
        // put returns the user's JSON, and the description and height added to it are later
        // expected on the profile in theProfileShowsTheServersUser.
        JsonObject user = server.users().put(851, "小雨", 1, "1998-05-06", server.baseUrl() + "files/p851.jpg");
        user.addProperty("description", "喜欢旅行");
        user.addProperty("height", 175);
    }

    @After
    public void tearDown() {
        // The login and HostConfig are process-wide singletons, so they are reset to keep one
        // test's session and hosts from reaching the next test.
        LoginManager.getInstance().logout();
        HostConfig.getInstance().appHost = null;
        HostConfig.getInstance().appTestHost = null;
        HostConfig.getInstance().uploadHost = null;
        // The media info provider set in the voice signature test is static, so it is cleared
        // here.
        ShadowMediaPlayer.resetStaticState();
        server.stop();
    }

    /**
     * Joins the text of every TextView in the rows currently attached to the list, one per line.
     * Rows that are not laid out are missed, so callers poll it.
     */
    private static String rows(RecyclerView list) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) texts(list.getChildAt(i), text);
        return text.toString();
    }

    /**
     * Walks the tree depth first and appends each TextView's text with a newline. A view that is
     * neither a TextView nor a ViewGroup adds nothing.
     */
    private static void texts(View root, StringBuilder out) {
        if (root instanceof TextView) out.append(((TextView) root).getText()).append('\n');
        if (root instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) texts(((ViewGroup) root).getChildAt(i), out);
    }

    /**
     * setup runs the activity through create, start and resume, so the screen is resumed when it
     * is returned.
     */
    private static UserInfoActivity open(int uid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class).putExtra("user_id", uid);
        return Robolectric.buildActivity(UserInfoActivity.class, intent).setup().get();
    }

    /** The text view of the profile's list showing text, once a row shows it (scrolled to). */
    private static TextView row(UserInfoActivity activity, String text) {
        RecyclerView info = activity.findViewById(R.id.userInfoView);
        // A one-element array, because the lambda cannot assign a local variable.
        TextView[] found = new TextView[1];
        idleUntil(() -> {
            // Each pass scrolls to every position in turn and idles the main looper so that row is
            // bound before the search. The loop stops at the first match, and idleUntil repeats
            // whole passes until some row shows the text.
            for (int i = 0; i < info.getAdapter().getItemCount() && found[0] == null; i++) {
                info.scrollToPosition(i);
                shadowOf(Looper.getMainLooper()).idle();
                found[0] = find(info, text);
            }
            return found[0] != null;
        });
        return found[0];
    }

    /**
     * Returns the first TextView, depth first, whose whole text equals text exactly, or null if
     * there is none.
     */
    private static TextView find(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) return (TextView) root;
        if (!(root instanceof ViewGroup)) return null;
        for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
            TextView t = find(((ViewGroup) root).getChildAt(i), text);
            if (t != null) return t;
        }
        return null;
    }

    /**
     * Climbs parents until it reaches the direct child of a RecyclerView, which is the row's item
     * view. The view must sit inside a RecyclerView, or the walk reaches a null parent and throws.
     */
    private static View rowOf(View view) {
        while (!(view.getParent() instanceof RecyclerView)) view = (View) view.getParent();
        return view;
    }

    @Test
    public void theAlbumRowOpensTheAlbumAndAPhoto() {
        UserInfoActivity activity = open(851);
        List<UserPhotoEntity> album = new ArrayList<>();
        for (String name : new String[]{"a1.jpg", "a2.jpg"}) {
            UserPhotoEntity photo = new UserPhotoEntity();
            photo.url = server.baseUrl() + "files/" + name;
            album.add(photo);
        }
        activity.viewModel.getAlbum().setValue(album); // as the user's album repository hands it on
        // The row title carries the photo count, so it is searched for with 2 once the two photos
        // are set.
        View albumRow = rowOf(row(activity, "相册 2"));

        ((ViewGroup) albumRow.findViewById(R.id.userInfoItemAlbumContent)).getChildAt(1).performClick();
        // Tapping the second thumbnail (child 1) starts the photo screen with extra_indicator 1,
        // the index of that photo.
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserPhotoContentActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(1, preview.getIntExtra("extra_indicator", -1));
        // Tapping the row itself starts no activity; the nav host moves to the album fragment
        // instead.
        albumRow.performClick();
        NavController nav = Navigation.findNavController(activity, R.id.userInfoNavHost);
        idleUntil(() -> nav.getCurrentDestination().getId() == R.id.userAlbumFragment);
    }

    @Test
    public void theGuardiansRowOpensAGuardianAndTheRanking() {
        UserInfoActivity activity = open(851);
        row(activity, "成为TA的守护"); // the server's ranking (none) has come
        UserCavalierEntity guardian = new UserCavalierEntity();
        guardian.nick = "阿杰";
        guardian.targetId = 852;
        // One guardian whose targetId, 852, is the id that tapping the guardian must open.
        activity.viewModel.getCavalier().setValue(Collections.singletonList(guardian));
        TextView nick = row(activity, "阿杰");

        nick.performClick();
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // getNextStartedActivity consumes this intent, so the next peek waits only for the ranking
        // screen.
        assertEquals(852, shadowOf(activity).getNextStartedActivity().getIntExtra("user_id", 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // past the fast-click guard
        // rowOf(nick) is the guardians row. Tapping the row opens the ranking for the viewed user
        // 851, not for the guardian.
        rowOf(nick).performClick();
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent ranking = shadowOf(activity).getNextStartedActivity();
        assertEquals(CavalierActivity.class.getName(), ranking.getComponent().getClassName());
        assertEquals(851, ranking.getIntExtra("user_id", 0));
    }

    @Test
    public void theFamilyRowOpensTheFamily() {
        // Family 31 gets 851 as a member, so the profile of 851 shows the family under its name.
        server.family().addFamily(31, 852, "星光", "", 0, 0, 0);
        server.family().addMember(31, 851);
        UserInfoActivity activity = open(851);

        rowOf(row(activity, "星光")).performClick();
        // The family info request is checked before the Assume, so it is verified even where
        // ObjectBox cannot load.
        idleUntil(() -> server.requests().contains("GET /api/chatgroup/family_info"));
        Assume.assumeTrue("ObjectBox has no native library here", FamilyServerRule.objectBoxLoads()); // the family is stored before its screen opens
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent family = shadowOf(activity).getNextStartedActivity();
        assertEquals(FamilyDetailActivity.class.getName(), family.getComponent().getClassName());
    }

    @Test
    public void theIdRowCopiesTheIdAndTheVipBadgeOpensTheVipPage() {
        // 851 is put again with is_vip 1 and an empty portrait, and the description is set once
        // more on this new entry.
        JsonObject user = server.users().put(851, "小雨", 1, "1998-05-06", "");
        user.addProperty("description", "喜欢旅行");
        user.addProperty("is_vip", 1);
        UserInfoActivity activity = open(851);
        View idRow = rowOf(row(activity, "ID: 851"));

        // Tapping the value copies only the id, 851, not the "ID: " label the row shows.
        idRow.findViewById(R.id.userInfoItemPropertyValue).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("851", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // The icon beside the property name is the VIP badge, and tapping it starts the web
        // activity.
        idRow.findViewById(R.id.userInfoItemPropertyNameIcon).performClick();
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(InKeWebActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPostRowOpensThePost() {
        UserInfoActivity activity = open(851);
        UserTimelineEntity post = new UserTimelineEntity();
        post.setPostId("p1");
        post.uid = 851;
        // No images and no video, so the row shows only the text it is found by.
        post.content = new TimelineContent(Collections.emptyList(), null, 0, "今天去爬山");
        activity.viewModel.getTimeline().setValue(Collections.singletonList(post)); // as the user's timeline repository hands it on

        // Tapping the text itself starts the post detail screen.
        row(activity, "今天去爬山").performClick();
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(TimelinePostActivity.class.getName(), detail.getComponent().getClassName());
    }

    @Test
    public void aVideoPostWithoutImagesOpensItsVideo() {
        UserInfoActivity activity = open(851);
        UserTimelineEntity post = new UserTimelineEntity();
        post.setPostId("p2");
        post.uid = 851;
        // No images but a video: the case in which the single media view is expected to open the
        // video.
        post.content = new TimelineContent(Collections.emptyList(), new TimelineVideoContent("", server.baseUrl() + "files/v1.mp4"), 0, "去海边");
        activity.viewModel.getTimeline().setValue(Collections.singletonList(post));

        // The single media view inside the row is tapped, not the text.
        rowOf(row(activity, "去海边")).findViewById(R.id.timelineSingle).performClick();
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(TimelinePostContentActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void ownProfileMissingAPortraitOffersToCompleteIt() {
        // 850's own entry has an empty portrait, which is the case that gives the row offering to
        // complete the profile.
        server.users().put(850, "我", 1, "1990-01-01", "");
        UserInfoActivity activity = open(850);

        // The tap starts no activity; the nav host moves to the edit fragment.
        rowOf(row(activity, "完善资料")).performClick();
        NavController nav = Navigation.findNavController(activity, R.id.userInfoNavHost);
        idleUntil(() -> nav.getCurrentDestination().getId() == R.id.userInfoEditFragment);
    }

    @Test
    public void theProfileShowsTheServersUser() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class).putExtra("user_id", 851);
        UserInfoActivity activity = Robolectric.buildActivity(UserInfoActivity.class, intent).setup().get();

        // Waiting for the nick in the bar title also waits for the user to arrive from the server.
        idleUntil(() -> "小雨".equals(((TextView) activity.findViewById(R.id.barTitle)).getText().toString()));
        assertEquals("UID: 851", ((TextView) activity.findViewById(R.id.barUserId)).getText().toString());
        RecyclerView info = activity.findViewById(R.id.userInfoView);
        // The description and height come from the properties added in setUp. The height text has
        // two spaces between its label and 175.
        idleUntil(() -> rows(info).contains("喜欢旅行") && rows(info).contains("身高  175"));
        assertTrue(rows(info), rows(info).contains("男"));
        // 851 is not the logged-in 850, and the bar for another user is expected to be visible.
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
        // Both the server's record of 850 following 851 and the button's new text are awaited, and
        // the button must then be selected.
        idleUntil(() -> server.social().follows(850, 851) && "已关注".equals(followText.getText().toString()));
        assertTrue(follow.isSelected());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // past the fast-click guard
        follow.performClick();
        // A second tap must reverse both, on the server and on the button.
        idleUntil(() -> !server.social().follows(850, 851) && "关注".equals(followText.getText().toString()));
    }

    /** Taps the profile's voice-card tab; the card grid of that page. */
    private static RecyclerView openVoiceCardTab(UserInfoActivity activity) {
        // The tab indicator is used only after the bar title has filled, that is, after the
        // profile has loaded.
        idleUntil(() -> ((TextView) activity.findViewById(R.id.barTitle)).getText().length() > 0);
        // The navigator's title container holds one title view per page. Child 1 is matched by the
        // ViewPager item 1 that is awaited next.
        LinearLayout titles = ((CommonNavigator) ((MagicIndicator) activity.findViewById(R.id.userInfoTab)).getNavigator()).getTitleContainer();
        titles.getChildAt(1).performClick();
        idleUntil(() -> ((androidx.viewpager.widget.ViewPager) activity.findViewById(R.id.userInfoViewPager)).getCurrentItem() == 1);
        return activity.findViewById(R.id.voiceCardRecyclerView);
    }

    /**
     * Peeks without consuming the intent, so idleUntil can poll it and the test can still take the
     * intent afterwards. Returns an empty string when nothing has started.
     */
    private static String startedClass(UserInfoActivity activity) {
        Intent next = shadowOf(activity).peekNextStartedActivity();
        return next == null ? "" : next.getComponent().getClassName();
    }

    @Test
    public void anotherUsersVoiceCardOpensInTheCardScreen() {
        Assume.assumeTrue("the card list is kept in ObjectBox", FamilyServerRule.objectBoxLoads());
        // One card for 851. Its id is the one the opened card screen must carry.
        VoiceCardEndpoints.Card card = server.voiceCards().addCard(851, 1, server.baseUrl() + "files/c851.m4a");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class).putExtra("user_id", 851);
        UserInfoActivity activity = Robolectric.buildActivity(UserInfoActivity.class, intent).setup().get();

        RecyclerView cards = openVoiceCardTab(activity);
        // Waits both for the single card and for its view holder, which exists only once the grid
        // is laid out.
        idleUntil(() -> cards.getAdapter().getItemCount() == 1 && cards.findViewHolderForAdapterPosition(0) != null);
        cards.findViewHolderForAdapterPosition(0).itemView.performClick(); // a visitor gets no "add" cell
        idleUntil(() -> CardActivity.class.getName().equals(startedClass(activity)));
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(851, open.getIntExtra("user_id", 0));
        // The card_bean extra is a Parcelable array whose first element is the tapped card.
        assertEquals(card.id, ((CardBean) open.getParcelableArrayExtra("card_bean")[0]).getId());
    }

    @Test
    public void theOwnProfilesVoiceCardPageOpensCardCreation() {
        // 850 views its own profile, and on that profile the card list ends in an extra cell.
        server.users().put(850, "我", 0, "1999-01-01", "");
        server.voiceCards().addCard(850, 1, server.baseUrl() + "files/c850.m4a");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class).putExtra("user_id", 850);
        UserInfoActivity activity = Robolectric.buildActivity(UserInfoActivity.class, intent).setup().get();

        RecyclerView cards = openVoiceCardTab(activity);
        // The owner's list must end in an item of view type 1. That last position, the item count
        // minus one, is the cell tapped next.
        idleUntil(() -> cards.getAdapter().getItemCount() > 0
                && cards.getAdapter().getItemViewType(cards.getAdapter().getItemCount() - 1) == 1);
        int add = cards.getAdapter().getItemCount() - 1;
        idleUntil(() -> cards.findViewHolderForAdapterPosition(add) != null);
        cards.findViewHolderForAdapterPosition(add).itemView.performClick();
        idleUntil(() -> VoiceCardCreateActivity.class.getName().equals(startedClass(activity)));
        // The creation screen must be started with can_cancel set.
        assertTrue(shadowOf(activity).getNextStartedActivity().getBooleanExtra("can_cancel", false));
    }

    @Test
    public void theVideoTipOffersThePricedCallsAndStartsTheChosenVideoCall() {
        // Calling endpoints on the same server, with 851 callable and priced 10 per minute for
        // audio and 20 for video, the numbers that the sheet texts below repeat.
        CallingEndpoints calling = new CallingEndpoints(null);
        calling.install(server);
        calling.putUser(new CallingEndpoints.User(851, "小雨", "", 1, "1998-05-06"));
        calling.setPrices(851, 10, 20);
        // Both permissions are granted before the screen opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class).putExtra("user_id", 851);
        UserInfoActivity activity = Robolectric.buildActivity(UserInfoActivity.class, intent).setup().get();

        View tip = activity.findViewById(R.id.videoLinkTipView);
        // The video tip appears asynchronously, so its visibility is polled before its button is
        // tapped.
        idleUntil(() -> tip.getVisibility() == View.VISIBLE);
        tip.findViewById(R.id.btn_intoVideo).performClick();
        // The call sheet is a fragment tagged with its class name.
        idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag(MessageLinkAction.class.getName()) != null);
        MessageLinkAction sheet = (MessageLinkAction) activity.getSupportFragmentManager().findFragmentByTag(MessageLinkAction.class.getName());
        assertEquals("语音通话（10钻石/分钟）", ((TextView) sheet.content.findViewById(R.id.action_item_audio)).getText().toString());
        TextView video = sheet.content.findViewById(R.id.action_item_video);
        assertEquals("视频通话（20钻石/分钟）", video.getText().toString());

        video.performClick();
        // The server must hold a call to 851 and the video call screen must have started. The
        // caller, 850, and the type, 1, are then read from that call.
        idleUntil(() -> calling.callOf(851) != null && VideoLinkOne2OneActivity.class.getName().equals(startedClass(activity)));
        assertEquals(850, calling.callOf(851).caller);
        assertEquals(1, calling.callOf(851).type);
    }

    @Test
    public void theVoiceSignatureShowsItsLengthAndLikesAndALikeReachesTheServer() {
        // Every media source reports 7600 ms, which matches the 7.6 seconds the server gives for
        // the signature.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(7600, 0));
        server.userPages().setSignature(851, 5, server.baseUrl() + "files/s851.m4a", 7.6f);
        server.userPages().likesOf(851).add(852);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class).putExtra("user_id", 851);
        UserInfoActivity activity = Robolectric.buildActivity(UserInfoActivity.class, intent).setup().get();

        View signature = activity.findViewById(R.id.userProfileVoiceSignature);
        TextView likes = signature.findViewById(R.id.likes);
        idleUntil(() -> signature.getVisibility() == View.VISIBLE);
        // A length of 7.6 seconds is shown as 8, followed by two apostrophes.
        assertEquals("8''", ((TextView) signature.findViewById(R.id.duration)).getText().toString());
        // 852's single like makes the text end in " 1".
        assertTrue(likes.getText().toString(), likes.getText().toString().endsWith(" 1"));

        likes.performClick();
        // The tap must add 850 to the server's likers, and the count then becomes 2.
        idleUntil(() -> server.userPages().likesOf(851).contains(850) && likes.getText().toString().endsWith(" 2"));
    }

    /** The text views under root showing text. */
    private static boolean shows(View root, String text) {
        // Unlike find, this only reports whether any TextView under root matches, and it stops at
        // the first match.
        if (root instanceof TextView) return text.equals(((TextView) root).getText().toString());
        if (!(root instanceof ViewGroup)) return false;
        for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
            if (shows(((ViewGroup) root).getChildAt(i), text)) return true;
        }
        return false;
    }

    @Test
    public void theProfileTakesTheIntimacyOfTheUsersChat() {
        server.messages().add(850, 851, 1, "{\"text_content\":{\"content\":\"你好\"}}");
        server.messages().add(851, 850, 1, "{\"text_content\":{\"content\":\"你好呀\"}}");
        UserInfoActivity activity = open(851);
        com.galleza.soulmatch.UserInfoFragment profile = (com.galleza.soulmatch.UserInfoFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.userInfoNavHost).getChildFragmentManager().getPrimaryNavigationFragment();
        // one degree for each message of the two, and the server's video threshold
        idleUntil(() -> profile.getIntimacyThreshold() == 4 && profile.getIntimacyValue() == 2);
        // where ObjectBox loads, the batch answer is stored as well: wait for it before the store closes
        com.galleza.soulmatch.repository.user.UserIntimacyRepository stored = com.galleza.soulmatch.repository.user.glue.UserModelRepositoryGlue
                .Companion.getInstance().getRepository().getSocialRepository().getIntimacyRepository();
        // Returns at once where ObjectBox does not load; otherwise it waits until 850 has stored
        // entries.
        idleUntil(() -> !FamilyServerRule.objectBoxLoads() || !stored.listEntries(850).isEmpty());
    }

    @Test
    public void theProfileShowsTheGiftsTheUserReceived() {
        // Gift 7 is sent to 851 twice by 852 and once by 853, so the profile must show the sum, 2
        // + 1, as x3.
        server.gifts().addGift(1, new GiftEndpoints.Gift(7, "玫瑰", 10, 0, server.baseUrl() + "files/g7.png"));
        server.gifts().addSent(852, 851, 7, 2);
        server.gifts().addSent(853, 851, 7, 1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class).putExtra("user_id", 851);
        UserInfoActivity activity = Robolectric.buildActivity(UserInfoActivity.class, intent).setup().get();

        RecyclerView info = activity.findViewById(R.id.userInfoView);
        idleUntil(() -> shows(info, "收到礼物") && shows(info, "玫瑰"));
        assertTrue(shows(info, "x3"));
    }

    @Test
    public void aUserWithoutGuardiansOffersToBecomeOne() {
        UserInfoActivity activity = open(851);

        // With no guardian from the server, the offer row is tapped and must open the ranking for
        // 851.
        rowOf(row(activity, "成为TA的守护")).performClick();
        idleUntil(() -> CavalierActivity.class.getName().equals(startedClass(activity)));
        assertEquals(851, shadowOf(activity).getNextStartedActivity().getIntExtra("user_id", 0));
    }

    @Test
    public void myVerificationRowOpensVerification() {
        // My own profile, where the verification row is looked for by its unverified text.
        server.users().put(850, "我", 1, "1990-01-01", "");
        UserInfoActivity activity = open(850);
        TextView verification = row(activity, "未认证");
        // The row is checked before the Assume; only the click needs the stored user.
        Assume.assumeTrue("the verification screen reads the stored user", FamilyServerRule.objectBoxLoads());

        verification.performClick();
        idleUntil(() -> UserVerifyActivity.class.getName().equals(startedClass(activity)));
    }

    /** Files are uploaded to the server as well. */
    private void uploadToServer() {
        // APP_HOST is passed again together with UPLOAD_HOST, so both keys point at this server.
        java.util.Map<String, String> hosts = new java.util.HashMap<>();
        hosts.put("APP_HOST", server.baseUrl());
        hosts.put("UPLOAD_HOST", server.baseUrl());
        RetrofitManager.INSTANCE.updateParams(hosts, "APP_HOST");
    }

    /** The verification screen's input stage sends my portrait and the photo taken (uploaded) for review. */
    @Test
    public void aVerificationSentWaitsForReview() throws Exception {
        uploadToServer();
        server.users().put(850, "我", 1, "1990-01-01", server.baseUrl() + "files/p850.jpg");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserVerifyActivity.class).putExtra("status", 0);
        UserVerifyActivity verify = Robolectric.buildActivity(UserVerifyActivity.class, intent).setup().get();
        // A ViewModelProvider on the activity returns the model instance the screen already uses,
        // so setting its LiveData drives the screen.
        UserVerifyModel model = new ViewModelProvider(verify).get(UserVerifyModel.class);
        idleUntil(() -> verify.findViewById(R.id.start) != null);
        // Setting stage 2 directly skips the earlier stages; the verify button only exists once
        // the screen has reached that stage.
        model.getStage().setValue(2);
        idleUntil(() -> verify.findViewById(R.id.verify) != null);
        model.getPortrait().setValue(server.baseUrl() + "files/p850.jpg");
        // The taken photo is a file in the cache dir. Its bytes are later compared with what the
        // server stored.
        java.io.File taken = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "v850.jpg");
        byte[] photo = "my face now".getBytes(java.nio.charset.StandardCharsets.UTF_8);
        java.nio.file.Files.write(taken.toPath(), photo);
        model.getVerify().setValue(taken.getAbsolutePath());

        // the first submit sends the address the photo was uploaded to
        verify.findViewById(R.id.verify).performClick();
        // Stage 3 is reached only after the submit has gone through.
        idleUntil(() -> Integer.valueOf(3).equals(model.getStage().getValue()));
        // The authentication_photo of 850 names the uploaded file, whose bytes must equal the
        // bytes written above.
        org.junit.Assert.assertArrayEquals(photo, server.file(server.users().get(850).get("authentication_photo").getAsString()));
    }

    @Test
    public void aProfileVisitIsReportedAndMyVisitorsAreListed() {
        server.users().put(852, "阿明", 1, "1990-01-01", "");
        // 852 is made a visitor of 850, so 852 is the one expected in my visitors list.
        server.userPages().addVisit(850, 852);
        open(851);
        // Opening 851's profile must report 850 to the server as a visitor of 851.
        idleUntil(() -> server.userPages().visitorsOf(851).contains(850));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserWatchMeActivity.class).putExtra("visible", true);
        UserWatchMeActivity visitors = Robolectric.buildActivity(UserWatchMeActivity.class, intent).setup().get();
        // The visitor screen must list 852's nick.
        idleUntil(() -> find(visitors.findViewById(R.id.watchMeList), "阿明") != null);
    }

    @Test
    public void aPhotoDeletedLeavesMyAlbum() {
        Assume.assumeTrue("the album is read from the user store", FamilyServerRule.objectBoxLoads());
        server.users().put(850, "我", 1, "1990-01-01", "");
        // Two photos, so the album row reads with the count 2, and child 1 is a2.
        server.profile().addPhoto(850, server.baseUrl() + "files/a1.jpg");
        server.profile().addPhoto(850, server.baseUrl() + "files/a2.jpg");
        UserInfoActivity activity = open(850);
        ((ViewGroup) rowOf(row(activity, "相册 2")).findViewById(R.id.userInfoItemAlbumContent)).getChildAt(1).performClick();
        // The photo screen is built from the intent that the thumbnail tap started.
        UserPhotoContentActivity photo = Robolectric.buildActivity(UserPhotoContentActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();

        photo.findViewById(R.id.image_delete).performClick();
        // Delete first asks in an IkAlertDialog, and its positive button confirms.
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof IkAlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((IkAlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> server.profile().album(850).size() == 1);
        // Only a1 remains, so the second photo was the one deleted.
        assertEquals(server.baseUrl() + "files/a1.jpg", server.profile().album(850).get(0));
    }

    /** My album uploads the photo picked from the phone and reloads itself: a drag then moves that photo first, and it stays first. */
    @Test
    public void aPhotoAddedToMyAlbumIsUploadedAndMovedFirst() throws Exception {
        Assume.assumeTrue("the album is read from the user store", FamilyServerRule.objectBoxLoads());
        uploadToServer();
        server.users().put(850, "我", 1, "1990-01-01", "");
        server.profile().addPhoto(850, server.baseUrl() + "files/a1.jpg");
        // beach.jpg is the single file the picker gets to offer.
        java.io.File beach = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "beach.jpg");
        java.nio.file.Files.write(beach.toPath(), "a beach".getBytes(java.nio.charset.StandardCharsets.UTF_8));
        PostMomentTest.Photos.FILES.put("相机", beach.getAbsolutePath());
        // The photos provider is registered under the media authority, so media queries find the
        // file put into FILES.
        Robolectric.setupContentProvider(PostMomentTest.Photos.class, "media");
        UserInfoActivity activity = open(850);
        // The album row of a one-photo album opens the album page with the upload button.
        rowOf(row(activity, "相册 1")).performClick();
        idleUntil(() -> activity.findViewById(R.id.btnUploadPhoto) != null);

        activity.findViewById(R.id.btnUploadPhoto).performClick();
        String tag = TimelineMediaPickDialog2.class.getName();
        idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null
                && ((TimelineMediaPickDialog2) activity.getSupportFragmentManager().findFragmentByTag(tag)).hasParent());
        View picker = ((TimelineMediaPickDialog2) activity.getSupportFragmentManager().findFragmentByTag(tag)).parent;
        ViewGroup pages = picker.findViewById(R.id.mediaPickViewPager);
        idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); // the sheet slides in
            // The first page must hold exactly one cell, the beach file.
            return pages.getChildCount() > 0 && ((ViewGroup) pages.getChildAt(0)).getChildCount() == 1;
        });
        ((ViewGroup) pages.getChildAt(0)).getChildAt(0).findViewById(R.id.mediaPickSelectClick).performClick();
        // Polls until selecting the cell enables the next button.
        idleUntil(picker.findViewById(R.id.mediaPickNext)::isEnabled);
        picker.findViewById(R.id.mediaPickNext).performClick();
        // The upload appends the photo, so the server album grows to 2 with the new photo at index
        // 1, and its bytes must match the file.
        idleUntil(() -> server.profile().album(850).size() == 2);
        String added = server.profile().album(850).get(1);
        org.junit.Assert.assertArrayEquals(java.nio.file.Files.readAllBytes(beach.toPath()), server.file(added));
        // The view model must reload the album, now with 2 photos.
        idleUntil(() -> activity.viewModel.getAlbum().getValue().size() == 2);

        // the added photo is held and dragged past the first one's left edge
        RecyclerView grid = activity.findViewById(R.id.userPhotoRecyclerView);
        // One second lets the grid settle before its view holders and positions are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View second = grid.findViewHolderForAdapterPosition(1).itemView;
        // The long click on the image is what starts the drag.
        second.findViewById(R.id.userPhotoImageItem).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        float x = second.getLeft() + second.getWidth() / 2f, y = second.getTop() + second.getHeight() / 2f;
        // The target is one pixel left of the first cell's left edge. For example, with the first
        // cell at left 0 and the second at left 360 and width 360, x is 540 and to is 540 − 360 −
        // 180 − 1 = −1.
        float to = x - (second.getLeft() - grid.findViewHolderForAdapterPosition(0).itemView.getLeft()) - second.getWidth() / 2f - 1;
        long now = android.os.SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            // DOWN is sent at the centre; the two MOVEs and the UP go to the target; all four
            // share one time stamp.
            grid.dispatchTouchEvent(MotionEvent.obtain(now, now, action, action == MotionEvent.ACTION_DOWN ? x : to, y, 0));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The server must now hold the added photo first.
        idleUntil(() -> added.equals(server.profile().album(850).get(0)));
        idleUntil(() -> org.robolectric.shadows.ShadowToast.showedToast("照片排序更新成功")); // the album is saved as the server took it
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the store's notice of it
        // The view model's first photo must be the added one, so it stays first after the store's
        // update.
        assertEquals(added, activity.viewModel.getAlbum().getValue().get(0).url);
    }
}
