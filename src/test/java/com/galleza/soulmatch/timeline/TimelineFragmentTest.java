/*
 * Exercises the moments tab's TimelineFragment, either inside HomeActivity or added by hand to a
 * bare AppCompatActivity through show, against a stub server with poster 500. The recommend and
 * follow lists are found by matching each pager page's RecyclerView against the fragment's
 * adapters. Rows are read by adapter position, where position 0 is the banner header. The static
 * runUntil here is also imported by the other timeline tests, and it moves the main looper's clock
 * forward so delayed UI work runs.
 */
package com.galleza.soulmatch.timeline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.galleza.localmeet.R;
import com.galleza.soulmatch.DialogQueueReset;
import com.galleza.soulmatch.HomeActivity;
import com.galleza.soulmatch.TeaseGreetClick;
import com.galleza.soulmatch.TimelineFragment;
import com.galleza.soulmatch.TimelineNotifyActivity;
import com.galleza.soulmatch.TimelinePostActivity;
import com.galleza.soulmatch.UserInfoActivity;
import com.galleza.soulmatch.view.HomeBannerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import app.floatwindow.MainPagerAdapter;
import stubs.api.HomeTabsApi;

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
    /**
     * Stub server for this test, created in setUp and closed in tearDown.
     */
    private TimelineServer stub;

    @Before
    public void setUp() throws Exception {
        stub = new TimelineServer(600);
        stub.server.users().put(500, "小美", 0, "2000-01-01", "");
    }

    @After
    public void tearDown() {
        stub.close();
        DialogQueueReset.reset();
    }

    @Test
    public void theHomeScreensMomentsTabLoadsTheFeedByItselfAndOpensTheNotices() {
        stub.server.timeline().addPost(500, "今天的晚霞");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().visible().get();
        // Tapping the moments tab shows the fragment; the pager adapter is then asked for the
        // fragment at the current page.
        home.findViewById(R.id.homeTabTimeline).performClick();
        ViewPager pager = home.findViewById(R.id.homeViewPager);
        TimelineFragment fragment = (TimelineFragment) ((MainPagerAdapter) pager.getAdapter()).getFragment(pager.getCurrentItem());
        // shown at once: the post is the list's row after the banner header
        runUntil(() -> recommendList(fragment) != null && recommendList(fragment).findViewHolderForAdapterPosition(1) != null);
        assertEquals("今天的晚霞", content(recommendList(fragment).findViewHolderForAdapterPosition(1)));
        fragment.requireView().findViewById(R.id.timelineNotify).performClick();
        // The notice button starts its activity at once, so the next started intent is read
        // without waiting.
        assertEquals(TimelineNotifyActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /** The Hall's and the moments tab's banners loop while their page is shown, and stop when it is left. */
    @Test
    public void bannersLoopOnTheHallAndTheMomentsTabWhileShown() {
        // Two banners are set so the loop has another page to turn to.
        stub.server.homeTabs().setBanners(2, java.util.Arrays.asList(HomeTabsApi.banner(1, "活动", "files/banner1.png", ""),
                HomeTabsApi.banner(2, "新人", "files/banner1.png", "")));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().visible().get();
        MainPagerAdapter adapter = (MainPagerAdapter) ((ViewPager) home.findViewById(R.id.homeViewPager)).getAdapter();
        home.findViewById(R.id.homeTabTimeline).performClick();
        // Fragments 0 and 4 are the hall and moments pages, and both banners must be found before
        // their loop state is read.
        runUntil(() -> banner(adapter.getFragment(0).requireView()) != null && banner(adapter.getFragment(4).requireView()) != null);
        HomeBannerView hall = banner(adapter.getFragment(0).requireView()), moments = banner(adapter.getFragment(4).requireView());
        home.findViewById(R.id.homeTabMain).performClick();
        // Right after the switch back to the hall, only the hall's banner has a turn pending.
        assertTrue(looping(hall) && !looping(moments));
        // the hall's two banners turn one page on from where they stand
        runUntil(() -> hall.adapter.getItems().size() == 2);
        // Records the current page and waits for it to change, expecting exactly one step forward:
        // page p becomes p + 1.
        int page = hall.viewPager.getCurrentItem();
        runUntil(() -> hall.viewPager.getCurrentItem() != page);
        assertEquals(page + 1, hall.viewPager.getCurrentItem());
        home.findViewById(R.id.homeTabTimeline).performClick();
        assertTrue(!looping(hall) && looping(moments));
    }

    /** The next turn of the banner is due. */
    private static boolean looping(HomeBannerView banner) {
        return banner.loopHandler.hasMessages(1);
    }

    /**
     * Depth-first search of the view tree for the first HomeBannerView. It returns null when there
     * is none, such as before the page is inflated, and the callers' waits rely on that.
     */
    private static HomeBannerView banner(View view) {
        if (view instanceof HomeBannerView) return (HomeBannerView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            HomeBannerView found = banner(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void recommendedPostsShowAndAreLikedOpenedAndTheirPosterProfileOpened() {
        stub.server.timeline().addPost(500, "昨天的");
        String id = stub.server.timeline().addPost(500, "今天的晚霞");
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().visible().get();
        TimelineFragment fragment = show(activity);
        // Waits for position 2 so that both posts are bound, not just the newest.
        runUntil(() -> recommendList(fragment) != null && recommendList(fragment).findViewHolderForAdapterPosition(2) != null);
        RecyclerView list = recommendList(fragment);
        // the banner header is row 0, the newest post row 1
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(1);
        assertEquals("今天的晚霞", content(row));
        assertEquals("昨天的", content(list.findViewHolderForAdapterPosition(2)));
        // posted now: the time of today
        assertTrue(((TextView) row.itemView.findViewById(R.id.timelineInfo)).getText().toString().matches("\\d\\d:\\d\\d发布.*"));

        row.itemView.findViewById(R.id.timelineLike).performClick();
        // The like is checked first on the server, then on the row's label, which changes only
        // after the answer comes back.
        runUntil(() -> stub.server.timeline().post(id).likers.contains(600));
        runUntil(() -> ((TextView) row.itemView.findViewById(R.id.timelineLike)).getText().toString().contains("1"));

        // Two seconds of looper time pass before each tap, so delayed work from the previous step
        // has run before the next click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        row.itemView.performClick();
        runUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(TimelinePostActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        row.itemView.findViewById(R.id.timelineAvatar).performClick();
        runUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent profile = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserInfoActivity.class.getName(), profile.getComponent().getClassName());
        // The profile intent carries the poster's id under user_id, which is 500 here.
        assertTrue(profile.getIntExtra("user_id", 0) == 500);
    }

    @Test
    public void refreshingReplacesThePostsAndATeaseIsReported() {
        stub.server.timeline().addPost(500, "第一条");
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().visible().get();
        TimelineFragment fragment = show(activity);
        // Waits for the first load's single post, so the second post is added after it and can
        // only arrive through the refresh.
        runUntil(() -> fragment.getRecommendAdapter().getPosts().size() == 1);
        String id = stub.server.timeline().addPost(500, "第二条");
        SmartRefreshLayout refresh = (SmartRefreshLayout) recommendList(fragment).getParent();
        // autoRefresh runs the pull-to-refresh on delays, hence the wait for isRefreshing to end
        // and a further second of idling.
        refresh.autoRefresh();
        runUntil(() -> !refresh.isRefreshing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The refresh replaces the list rather than appending to it: two posts, with the newest at
        // row 1.
        assertEquals(2, fragment.getRecommendAdapter().getPosts().size());
        RecyclerView.ViewHolder row = recommendList(fragment).findViewHolderForAdapterPosition(1);
        assertEquals("第二条", content(row));

        // a greeting sent from the row's tease button reports the tease of this post
        new TeaseGreetClick((TimelineFragment.TimelineAdapter.FallsHolder) row, fragment).invoke(row.itemView, 0);
        // The stub records tracking events as JSON, and this waits for an ev_chat event whose data
        // names this post by id.
        runUntil(() -> stub.server.events().stream().anyMatch(e -> e.get("event").getAsString().equals("ev_chat")
                && e.getAsJsonObject("data").get("post_id").getAsString().equals(id)));
    }

    @Test
    public void aFailedFirstLoadShowsTheErrorViewAndAnEmptyFollowTabTheEmptyView() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().visible().get();
        TimelineFragment fragment = show(activity);
        runUntil(() -> recommendList(fragment) != null);
        View tab = (View) recommendList(fragment).getParent().getParent();
        // The first load must finish with the error view hidden, so the later error view can only
        // come from the stopped server.
        runUntil(() -> tab.findViewById(R.id.timelineErrorView).getVisibility() == View.GONE
                && !((SmartRefreshLayout) recommendList(fragment).getParent()).isRefreshing());
        ((ViewPager) fragment.requireView().findViewById(R.id.timelineViewPager)).setCurrentItem(1);
        // The follow page is found through its adapter rather than by index, because the pager's
        // child order is not relied on.
        View follow = pageOf(fragment, fragment.getFollowAdapter());
        runUntil(() -> follow.findViewById(R.id.timelineEmptyView).getVisibility() == View.VISIBLE);
        // With no followed users, the follow list is hidden and the empty view shows in its place.
        assertEquals(View.GONE, follow.findViewById(R.id.timelineRecyclerView).getVisibility());

        // Stopping the stub makes the next refresh fail, which swaps the error view in for the
        // list.
        stub.server.stop();
        ((SmartRefreshLayout) recommendList(fragment).getParent()).autoRefresh();
        runUntil(() -> tab.findViewById(R.id.timelineErrorView).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, recommendList(fragment).getVisibility());
    }

    private static TimelineFragment show(AppCompatActivity activity) {
        TimelineFragment fragment = new TimelineFragment();
        // commitNow adds the fragment synchronously, so its view exists when pause is called.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // the home pager has the page shown pause(): it sets up and loads the current tab
        fragment.pause();
        return fragment;
    }

    private static String content(RecyclerView.ViewHolder row) {
        return ((TextView) row.itemView.findViewById(R.id.timelineContent)).getText().toString();
    }

    /**
     * Returns the pager page whose list uses the given adapter, or null when no created page does.
     */
    private static View pageOf(TimelineFragment fragment, RecyclerView.Adapter<?> adapter) {
        ViewPager pager = fragment.requireView().findViewById(R.id.timelineViewPager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            RecyclerView list = pager.getChildAt(i).findViewById(R.id.timelineRecyclerView);
            if (list.getAdapter() == adapter) return pager.getChildAt(i);
        }
        return null;
    }

    /**
     * Same search as pageOf but for the recommend adapter, returning the list itself. It returns
     * null until the pager has created that page, which is why callers wait for a non-null result.
     */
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
        // Real time caps the wait at 30 seconds. Each pass moves the looper clock 100 ms and
        // sleeps 5 ms so worker threads can post back.
        long end = System.currentTimeMillis() + 30_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try { Thread.sleep(5); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
    }
}
