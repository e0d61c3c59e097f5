package com.galleza.soulmatch.timeline;

import static com.galleza.soulmatch.timeline.TimelineFragmentTest.runUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.galleza.localmeet.R;
import com.galleza.soulmatch.OwnUserPublishFragment;
import com.galleza.soulmatch.OwnUserPublishTimelineActivity;
import com.galleza.soulmatch.TimelinePostActivity;
import com.galleza.soulmatch.TimelinePostContentActivity;
import com.galleza.soulmatch.bean.TimelineContent;
import com.galleza.soulmatch.bean.TimelineImageContent;
import com.galleza.soulmatch.bean.TimelinePostBean;
import com.galleza.soulmatch.family.FamilyServerRule;
import com.galleza.soulmatch.repository.entity.UserModelEntity;
import com.galleza.soulmatch.repository.entity.UserTimelineEntity;
import com.galleza.soulmatch.repository.user.glue.UserModelRepositoryGlue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;
import java.util.stream.Collectors;

/** Taps on a row of my timeline: the row (or its avatar) opens the post and follows its likes; a picture opens the viewer at it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class OwnPostListActionsTest {
    private TimelineServer stub;
    private OwnUserPublishTimelineActivity activity;
    private OwnUserPublishFragment mine;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        stub = new TimelineServer(600);
        stub.server.users().put(600, "我", 1, "1998-01-01", "");
    }

    @After
    public void tearDown() {
        stub.close();
    }

    private void openMyTimeline(String text, String... images) {
        String id = stub.server.timeline().addPost(600, text, images);
        activity = Robolectric.buildActivity(OwnUserPublishTimelineActivity.class).setup().visible().get();
        runUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("OwnUserPublishFragment") != null);
        mine = (OwnUserPublishFragment) activity.getSupportFragmentManager().findFragmentByTag("OwnUserPublishFragment");
        list = mine.requireView().findViewById(R.id.userInfoRecyclerView);
        if (!FamilyServerRule.objectBoxLoads()) {
            // Without ObjectBox the user repository stores nothing; hand the list the server's post as it would.
            TimelineContent content = new TimelineContent(Arrays.stream(images).map(TimelineImageContent::new).collect(Collectors.toList()), null, 0, text);
            mine.getViewModel().getTimeline().setValue(Collections.singletonList(
                    new TimelinePostBean(id, content, 600, 1L, 0, 0, 0, 0, 0, "").toEntity()));
            UserModelEntity me = new UserModelEntity();
            me.uid = 600;
            me.nick = "我";
            if (mine.getViewModel().getUserInfo().getValue() == null) mine.getViewModel().getUserInfo().setValue(me);
        }
        runUntil(() -> list.getChildCount() == 1);
    }

    private Intent nextStarted() {
        runUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void tappingMyPostOpensItAndItsRowFollowsLaterLikes() {
        openMyTimeline("海边");
        // A tap on the row follows its post only once my user (loaded apart from the posts) is in.
        runUntil(() -> mine.getViewModel().getUserInfo().getValue() != null);
        View row = list.getChildAt(0);
        row.performClick();
        assertEquals(TimelinePostActivity.class.getName(), nextStarted().getComponent().getClassName());

        OwnUserPublishFragment.UserTimelineAdapter.FallsHolder holder =
                (OwnUserPublishFragment.UserTimelineAdapter.FallsHolder) list.getChildViewHolder(row);
        runUntil(() -> holder.getBoundLiveData() != null);
        // A like given in the post's screen lands in the stored post, which the row now follows.
        UserTimelineEntity liked = holder.bean.toEntity();
        liked.likeStatus = 1;
        liked.likeNum = 1;
        if (FamilyServerRule.objectBoxLoads()) {
            // The row follows the store from an IO thread, once it has reloaded my posts from the server (who knows no
            // like); a like stored before that would be missed, then overwritten by the reload.
            runUntil(() -> holder.getBoundLiveData().getValue() != null);
            UserModelRepositoryGlue.getInstance(600).addTimeline(liked);
        } else ((MutableLiveData<UserTimelineEntity>) holder.getBoundLiveData()).setValue(liked);
        runUntil(() -> holder.bean.getLikeStatus() == 1);
        assertEquals(1, holder.bean.getLikeCount());

        // A tap on the avatar acts on the whole row.
        row.findViewById(R.id.userPageAvatar).performClick();
        assertEquals(TimelinePostActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void aPictureOpensTheViewerAtItAndABlankCellOpensThePost() {
        openMyTimeline("四张", "a.jpg", "b.jpg", "c.jpg", "d.jpg");
        GridView grid = list.getChildAt(0).findViewById(R.id.userPageMultiple);
        runUntil(() -> grid.getChildCount() == 6);

        grid.getChildAt(1).findViewById(R.id.cover).performClick();
        Intent viewer = nextStarted();
        assertEquals(TimelinePostContentActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(1, viewer.getIntExtra("extra_indicator", -1));

        // The two cells that pad the last row are no pictures: a tap there acts on the whole post.
        grid.getChildAt(5).findViewById(R.id.cover).performClick();
        assertEquals(TimelinePostActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
