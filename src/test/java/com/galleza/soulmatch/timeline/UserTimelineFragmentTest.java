/*
 * Robolectric tests of my own timeline page inside the profile activity, logged in as uid 600.
 * openMyTimeline opens the profile, navigates its nav host to the timeline page and waits for the
 * single post row. Where ObjectBox cannot load, it puts the post into the view model by hand. The
 * tests then tap the row and drive a like through the row's pending live data, reload after a
 * server-side change, and delete a post through the long-press sheet and its confirm dialog.
 */
package com.galleza.soulmatch.timeline;

import static com.galleza.soulmatch.timeline.TimelineFragmentTest.runUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import com.galleza.localmeet.R;
import com.galleza.soulmatch.TimelinePostActivity;
import com.galleza.soulmatch.UserInfoActivity;
import com.galleza.soulmatch.UserTimelineFragment;
import com.galleza.soulmatch.bean.TimelineContent;
import com.galleza.soulmatch.bean.TimelinePostBean;
import com.galleza.soulmatch.family.FamilyServerRule;
import com.galleza.soulmatch.repository.entity.UserTimelineEntity;
import com.galleza.soulmatch.view.PostActionDialog;
import com.quavatro.cyvozo.base.ui.dialog.InkeDialogTwoButton;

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

import java.time.Duration;
import java.util.Collections;

import app.floatwindow.UserInfoFragmentDirections;

/** My profile's timeline page (reached through the profile's nav graph): my posts listed, one opened, one deleted after the confirm. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class UserTimelineFragmentTest {
    private TimelineServer stub;
    /**
     * This is set by openMyTimeline and read by page(), so page() works only after openMyTimeline
     * has run.
     */
    private UserInfoActivity activity;

    @Before
    public void setUp() throws Exception {
        stub = new TimelineServer(600);
        stub.server.users().put(600, "我", 1, "1998-01-01", "");
    }

    @After
    public void tearDown() {
        stub.close();
    }

    /** Opens my profile, then its timeline page as the profile's timeline row does, and waits for my post in the list. */
    private RecyclerView openMyTimeline(String id, String text) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class).putExtra("user_id", 600);
        activity = Robolectric.buildActivity(UserInfoActivity.class, intent).setup().visible().get();
        Navigation.findNavController(activity, R.id.userInfoNavHost).navigate(UserInfoFragmentDirections.actionFromTimeline());
        // The page is used only once the nav host's primary fragment is the timeline page and its
        // view exists.
        runUntil(() -> page() instanceof UserTimelineFragment && page().getView() != null);
        UserTimelineFragment page = (UserTimelineFragment) page();
        assertEquals("我的动态", ((TextView) page.requireView().findViewById(R.id.barTitle)).getText().toString());
        if (!FamilyServerRule.objectBoxLoads()) {
            // Without ObjectBox the user repository stores nothing; hand the list the server's post as it would.
            TimelineContent content = new TimelineContent(Collections.emptyList(), null, 0, text);
            // This sets an entity built from a bean with the test's id and text on the view
            // model's timeline, so the list is driven as a repository load would drive it.
            page.getViewModel().getTimeline().setValue(Collections.singletonList(
                    new TimelinePostBean(id, content, 600, 1L, 0, 0, 0, 0, 0, "").toEntity()));
        }
        RecyclerView list = page.requireView().findViewById(R.id.userInfoRecyclerView);
        // Exactly one row is expected: the single post the test added.
        runUntil(() -> list.getChildCount() == 1);
        assertEquals(text, ((TextView) list.getChildAt(0).findViewById(R.id.userPageContent)).getText().toString());
        return list;
    }

    /**
     * The nav host's primary navigation fragment is the page it currently shows.
     */
    private Fragment page() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.userInfoNavHost)
                .getChildFragmentManager().getPrimaryNavigationFragment();
    }

    @Test
    public void myPostsAreListedAndATapOpensThePostWhoseLikesTheRowThenFollows() {
        String id = stub.server.timeline().addPost(600, "周末去爬山");
        RecyclerView list = openMyTimeline(id, "周末去爬山");

        list.getChildAt(0).performClick();
        // peek leaves the started intent in place, and the get call below then takes it.
        runUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(TimelinePostActivity.class.getName(), open.getComponent().getClassName());

        // from the tap on, the row follows its stored post: a like given on the post page shows in it
        UserTimelineFragment.UserTimelineAdapter.FallsHolder row =
                (UserTimelineFragment.UserTimelineAdapter.FallsHolder) list.getChildViewHolder(list.getChildAt(0));
        // The row only gets pending live data after the tap, so this waits until the tap has tied
        // the row to its stored post.
        runUntil(() -> row.getPendingLiveData() != null);
        UserTimelineEntity liked = row.bean.toEntity();
        liked.likeStatus = 1;
        liked.likeNum = 1;
        ((MutableLiveData<UserTimelineEntity>) row.getPendingLiveData()).setValue(liked);
        assertEquals(1, row.bean.getLikeStatus());
        assertEquals(1, row.bean.getLikeCount());
    }

    /** My post deleted and another posted elsewhere: reloaded, the list of the same length shows the new post. */
    @Test
    public void aReloadedListOfTheSameLengthShowsItsPosts() {
        Assume.assumeTrue("the timeline is read from the user store", FamilyServerRule.objectBoxLoads());
        String id = stub.server.timeline().addPost(600, "旧的动态");
        RecyclerView list = openMyTimeline(id, "旧的动态");
        // The old post is deleted on the server and a new one is added, so the list keeps one row
        // but must show different content.
        stub.server.timeline().post(id).deleted = true;
        stub.server.timeline().addPost(600, "新的动态");
        ((UserTimelineFragment) page()).getViewModel().getGlue().refreshTimelines(); // as the page does when it resumes
        // This passes only when the single row shows the new text, meaning the row was rebound
        // even though the item count stayed at 1.
        runUntil(() -> list.getChildCount() == 1 && "新的动态".equals(
                ((TextView) list.getChildAt(0).findViewById(R.id.userPageContent)).getText().toString()));
    }

    @Test
    public void confirmingTheDeleteDialogDeletesMyPost() {
        String id = stub.server.timeline().addPost(600, "要删掉的动态");
        RecyclerView list = openMyTimeline(id, "要删掉的动态");

        // A long press opens the action sheet, found by the tag that is its class name.
        list.getChildAt(0).performLongClick();
        // hasParent must be true before the parent view is read below.
        runUntil(() -> activity.getSupportFragmentManager().findFragmentByTag(PostActionDialog.class.getName()) != null
                && ((PostActionDialog) activity.getSupportFragmentManager().findFragmentByTag(PostActionDialog.class.getName())).hasParent());
        PostActionDialog actions = (PostActionDialog) activity.getSupportFragmentManager().findFragmentByTag(PostActionDialog.class.getName());
        TextView delete = actions.parent.findViewById(R.id.action_item_action);
        assertEquals("删除动态", delete.getText().toString());
        delete.performClick();
        runUntil(() -> ShadowDialog.getLatestDialog() instanceof InkeDialogTwoButton);
        assertEquals("确认删除该动态?", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_content)).getText().toString());
        // The confirm button is pressed only after the text shows that this is the delete confirm
        // dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();

        // The post is gone from the server once post(id) returns null.
        runUntil(() -> stub.server.timeline().post(id) == null);
        // The list reads the user store only where ObjectBox loads, so only then must the row
        // disappear.
        if (FamilyServerRule.objectBoxLoads()) runUntil(() -> list.getChildCount() == 0);
        // One more second on the main looper lets delayed main-thread tasks run before tearDown
        // stops the server.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
