/*
 * Checks the actions on the single-post page, which is opened with an intent carrying a
 * TimelinePost built the way a feed row builds it. Each test adds a post on the stub as poster
 * 10002 or as me (600), opens the page and taps a control. It then uses idleUntil to wait until
 * the server records the follow, greeting, report or deletion. Both more-menu tests share one
 * helper that taps the menu's only action and then confirms the dialog that follows. HostConfig's
 * test host is set in setUp and cleared in tearDown, so the shared singleton's value stays within
 * each test.
 */
package com.galleza.soulmatch.timeline;

import static com.cynorex.network.Looping.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.galleza.localmeet.R;
import com.galleza.soulmatch.TimelinePostActivity;
import com.galleza.soulmatch.TimelinePostContentActivity;
import com.galleza.soulmatch.bean.TimelineContent;
import com.galleza.soulmatch.bean.TimelineImageContent;
import com.galleza.soulmatch.bean.TimelinePost;
import com.galleza.soulmatch.bean.TimelinePostBean;
import com.quavatro.cyvozo.common.plugin.model.UserModel;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import app.serviceinfo.HostConfig;

import stubs.api.TimelineEndpoints;

/** The post page's title bar and media: follow and greet the poster, the more-menu (report, delete), open an image. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class PostDetailActionsTest {
    private TimelineServer stub;
    /**
     * Shortcut to the stub's timeline endpoints, used to add posts and to read them back.
     */
    private TimelineEndpoints timeline;

    @Before
    public void setUp() throws Exception {
        stub = new TimelineServer(600);
        HostConfig.getInstance().appTestHost = HostConfig.getInstance().appHost; // the follow request's stack reads both
        timeline = stub.server.timeline();
        // Registers the two users these tests use: the other poster, 10002, and me, 600.
        stub.server.users().put(10002, "阿花", 0, "2000-01-01", "");
        stub.server.users().put(600, "我", 1, "1998-01-01", "");
    }

    @After
    public void tearDown() {
        // Clears the singleton's test host again, so the value copied in setUp does not leak into
        // later tests in the same process.
        HostConfig.getInstance().appTestHost = null;
        stub.close();
    }

    private TimelinePostActivity open(String postId, int uid) {
        // Uses the bean's createDefault content for tests that don't look at the shown media; the
        // post id and poster still come from the arguments.
        return open(postId, uid, TimelinePostBean.Companion.createDefault().getContent());
    }

    /** Opens the post as a feed row opens it, with the content the row shows. */
    private TimelinePostActivity open(String postId, int uid, TimelineContent content) {
        // Only the id, the content and the poster uid vary here; the remaining fields are zeros
        // and an empty string.
        TimelinePostBean bean = new TimelinePostBean(postId, content, uid, 0, 0, 0, 0, 0, 0, "");
        UserModel poster = new UserModel();
        poster.id = uid;
        // The page takes its post from the extra_post extra, and the poster's UserModel carries
        // only the id.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TimelinePostActivity.class).putExtra("extra_post", new TimelinePost(bean, poster, 0));
        return Robolectric.buildActivity(TimelinePostActivity.class, intent).setup().visible().get();
    }

    /** Taps the more-menu's one action, then the confirm button of the dialog that follows. */
    private static void moreMenuConfirm(TimelinePostActivity activity, String action) {
        activity.findViewById(R.id.title_user_more).performClick();
        // The menu sheet is a dialog rather than a fragment, so it is found as Robolectric's
        // latest dialog once it is showing.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        TextView item = ShadowDialog.getLatestDialog().findViewById(R.id.action_item_action);
        assertEquals(action, item.getText().toString());
        // The sheet is kept so the next wait can tell the confirm dialog apart from it; without
        // the comparison, the wait would pass at once on the sheet itself.
        Dialog sheet = ShadowDialog.getLatestDialog();
        item.performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog() != sheet && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
    }

    @Test
    public void followingThePosterFromTheTitleBar() {
        String postId = timeline.addPost(10002, "今天天气不错");
        TimelinePostActivity activity = open(postId, 10002);
        TextView follow = activity.findViewById(R.id.title_user_follow);
        follow.performClick();
        // Waits for the server's follow record and for the button to turn disabled, so the label
        // assertion below runs after the button has changed.
        idleUntil(() -> stub.server.social().follows(600, 10002) && !follow.isEnabled());
        assertEquals("已关注", follow.getText().toString());
    }

    @Test
    public void greetingThePosterSendsAGreeting() {
        // The greet button is set up from the stored relation, which needs ObjectBox.
        Assume.assumeTrue(com.galleza.soulmatch.family.FamilyServerRule.objectBoxLoads());
        String postId = timeline.addPost(10002, "看海");
        TimelinePostActivity activity = open(postId, 10002);
        View greet = activity.findViewById(R.id.post_tease);
        // The label and the click listener are set only after the page loads, so the click waits
        // for both; clicking without a listener would not reach the server.
        idleUntil(() -> "搭讪".contentEquals(((TextView) activity.findViewById(R.id.post_tease_text)).getText()) && greet.hasOnClickListeners());
        greet.performClick();
        // the answer opens the gift animation; left on the way, it would open it in the next test
        idleUntil(() -> stub.server.homeTabs().greets().size() == 1
                && ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.findViewById(R.id.giftAnimImage) != null));
        // Each recorded greet is an array holding the sender first (600, me) and the receiver
        // second (10002).
        assertEquals(600, stub.server.homeTabs().greets().get(0)[0]);
        assertEquals(10002, stub.server.homeTabs().greets().get(0)[1]);
    }

    @Test
    public void anotherUsersPostIsReportedFromTheMoreMenu() {
        String postId = timeline.addPost(10002, "看海");
        TimelinePostActivity activity = open(postId, 10002);
        moreMenuConfirm(activity, "举报动态");
        idleUntil(() -> timeline.post(postId).reporters.contains(600));
        // Reporting leaves the page open, unlike deleting my own post in the next test.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void myOwnPostIsDeletedFromTheMoreMenuAndThePageCloses() {
        String postId = timeline.addPost(600, "我的动态");
        TimelinePostActivity activity = open(postId, 600);
        moreMenuConfirm(activity, "删除动态");
        // Waits for both the post's removal on the server and the activity finishing, since the
        // page closes itself after a delete.
        idleUntil(() -> timeline.post(postId) == null && activity.isFinishing());
    }

    @Test
    public void tappingAnImageOpensThePostViewer() {
        // The image URLs are built on the stub's base URL, so any image load they trigger goes to
        // the stub server.
        String a = stub.server.baseUrl() + "files/a.jpg", b = stub.server.baseUrl() + "files/b.jpg";
        String postId = timeline.addPost(10002, "两张照片", a, b);
        // The same two images go into the intent's content, because the page shows the content it
        // is handed.
        TimelinePostActivity activity = open(postId, 10002, new TimelineContent(
                Arrays.asList(new TimelineImageContent(a), new TimelineImageContent(b)), null, 0, "两张照片"));
        RecyclerView list = activity.findViewById(R.id.post_list);
        // Waits until row 0 is bound and its pager has created child pages, which the pager only
        // does after layout.
        idleUntil(() -> list.findViewHolderForAdapterPosition(0) != null
                && ((ViewPager) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.timeline_images)).getChildCount() > 0);
        ViewPager pager = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.timeline_images);
        pager.getChildAt(1).performClick(); // the second page
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(TimelinePostContentActivity.class.getName(), started.getComponent().getClassName());
        // extra_indicator carries the index of the tapped page, so the second page gives 1.
        assertEquals(1, started.getIntExtra("extra_indicator", -1));
    }
}
