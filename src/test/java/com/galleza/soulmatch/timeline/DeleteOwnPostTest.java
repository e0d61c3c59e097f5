/*
 * Runs the whole delete flow for user 600's own post, the user these tests act as. A post is added
 * on the stub server and my timeline activity is opened. The test taps the long-press sheet's
 * action and then the confirm dialog, and polls the server until the post is gone. When ObjectBox
 * can't load, the fragment's timeline LiveData is filled by hand so the list still gets its one
 * row. The check that the row disappears is then skipped, because nothing feeds the list from the
 * store.
 */
package com.galleza.soulmatch.timeline;

import static com.galleza.soulmatch.timeline.TimelineFragmentTest.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galleza.localmeet.R;
import com.galleza.soulmatch.OwnUserPublishFragment;
import com.galleza.soulmatch.OwnUserPublishTimelineActivity;
import com.galleza.soulmatch.bean.TimelineContent;
import com.galleza.soulmatch.bean.TimelinePostBean;
import com.galleza.soulmatch.family.FamilyServerRule;
import com.galleza.soulmatch.view.PostActionDialog;
import com.quavatro.cyvozo.base.ui.dialog.InkeDialogTwoButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

/** A long press on one of my posts offers "删除动态"; confirming deletes it on the server and from my list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class DeleteOwnPostTest {
    /**
     * Stub server for this test, created in setUp and closed in tearDown, so each test gets its
     * own instance.
     */
    private TimelineServer stub;

    @Before
    public void setUp() throws Exception {
        stub = new TimelineServer(600);
        // User 600 is registered before the activity is built, because building it with setup
        // starts its loading at once.
        stub.server.users().put(600, "我", 1, "1998-01-01", "");
    }

    @After
    public void tearDown() {
        stub.close();
    }

    @Test
    public void confirmingTheDeleteDialogDeletesMyPost() {
        String id = stub.server.timeline().addPost(600, "要删掉的动态");
        OwnUserPublishTimelineActivity activity = Robolectric.buildActivity(OwnUserPublishTimelineActivity.class).setup().visible().get();
        // The fragment may be added after setup returns, so the looper is run until the tag finds
        // it rather than looking it up at once.
        runUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("OwnUserPublishFragment") != null);
        OwnUserPublishFragment mine = (OwnUserPublishFragment) activity.getSupportFragmentManager().findFragmentByTag("OwnUserPublishFragment");
        RecyclerView list = mine.requireView().findViewById(R.id.userInfoRecyclerView);
        if (!FamilyServerRule.objectBoxLoads()) {
            // Without ObjectBox the user repository stores nothing; hand the list the server's post as it would.
            TimelineContent content = new TimelineContent(Collections.emptyList(), null, 0, "要删掉的动态");
            mine.getViewModel().getTimeline().setValue(Collections.singletonList(
                    new TimelinePostBean(id, content, 600, 1L, 0, 0, 0, 0, 0, "").toEntity()));
        }
        // Both paths meet here: the single row comes either from the store or from the hand-set
        // LiveData.
        runUntil(() -> list.getChildCount() == 1);

        list.getChildAt(0).performLongClick();
        // hasParent is waited for as well as the fragment itself, because the next steps read
        // actions.parent, which exists only once the sheet's view is inflated.
        runUntil(() -> activity.getSupportFragmentManager().findFragmentByTag(PostActionDialog.class.getName()) != null
                && ((PostActionDialog) activity.getSupportFragmentManager().findFragmentByTag(PostActionDialog.class.getName())).hasParent());
        PostActionDialog actions = (PostActionDialog) activity.getSupportFragmentManager().findFragmentByTag(PostActionDialog.class.getName());
        TextView delete = actions.parent.findViewById(R.id.action_item_action);
        assertEquals("删除动态", delete.getText().toString());
        delete.performClick();
        // The confirm dialog is not a fragment, so it is reached through Robolectric's record of
        // the latest shown dialog.
        runUntil(() -> ShadowDialog.getLatestDialog() instanceof InkeDialogTwoButton);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确认删除该动态?", ((TextView) confirm.findViewById(R.id.txt_content)).getText().toString());
        confirm.findViewById(R.id.btn_confirm).performClick();

        // The wait is on the server rather than the list, since the list only drops the row when
        // the store is available.
        runUntil(() -> stub.server.timeline().post(id) == null);
        assertEquals(0, stub.server.timeline().postsOf(600).size());
        if (FamilyServerRule.objectBoxLoads()) runUntil(() -> list.getChildCount() == 0);
        // A final idle lets pending main-thread work run, so a late callback would show up before
        // the last check that the post stays gone.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(stub.server.timeline().post(id));
    }
}
