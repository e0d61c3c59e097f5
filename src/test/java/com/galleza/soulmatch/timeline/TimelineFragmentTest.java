package com.galleza.soulmatch.timeline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.galleza.localmeet.R;
import com.galleza.soulmatch.TimelineFragment;
import com.galleza.soulmatch.TimelinePostActivity;
import com.galleza.soulmatch.UserInfoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** The moments tab lists the recommended posts from the server; a post is liked, opened, and its poster's profile opened. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class TimelineFragmentTest {
    private TimelineServer stub;

    @Before
    public void setUp() throws Exception {
        stub = new TimelineServer(600);
        stub.server.users().put(500, "小美", 0, "2000-01-01", "");
    }

    @After
    public void tearDown() {
        stub.close();
    }

    @Test
    public void recommendedPostsShowAndAreLikedOpenedAndTheirPosterProfileOpened() {
        String id = stub.server.timeline().addPost(500, "今天的晚霞");
        // the newest post sits under the banner header row (position 0)
        stub.server.timeline().addPost(500, "刚发的");
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().visible().get();
        TimelineFragment fragment = new TimelineFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // the home pager tells the shown tab to pause the previous one: it loads the current tab
        fragment.pause();
        runUntil(() -> recommendList(fragment) != null && recommendList(fragment).findViewHolderForAdapterPosition(1) != null);
        RecyclerView list = recommendList(fragment);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(1);
        assertEquals("今天的晚霞", ((TextView) row.itemView.findViewById(R.id.timelineContent)).getText().toString());

        row.itemView.findViewById(R.id.timelineLike).performClick();
        runUntil(() -> stub.server.timeline().post(id).likers.contains(600));
        runUntil(() -> ((TextView) row.itemView.findViewById(R.id.timelineLike)).getText().toString().contains("1"));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        row.itemView.performClick();
        runUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(TimelinePostActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        row.itemView.findViewById(R.id.timelineAvatar).performClick();
        runUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent profile = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserInfoActivity.class.getName(), profile.getComponent().getClassName());
        assertTrue(profile.getIntExtra("user_id", 0) == 500);
    }

    private static RecyclerView recommendList(TimelineFragment fragment) {
        ViewPager pager = fragment.requireView().findViewById(R.id.timelineViewPager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            RecyclerView list = pager.getChildAt(i).findViewById(R.id.timelineRecyclerView);
            if (list.getAdapter() == fragment.getRecommendAdapter()) return list;
        }
        return null;
    }

    /** Runs the main looper, its clock moving on (the pull-to-refresh and dialogs run on delays), until done holds. */
    static void runUntil(java.util.function.BooleanSupplier done) {
        long end = System.currentTimeMillis() + 30_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try { Thread.sleep(5); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
    }
}
