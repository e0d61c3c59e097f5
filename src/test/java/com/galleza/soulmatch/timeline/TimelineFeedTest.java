/*
 * Calls TimelineViewModel's loaders directly against the stub, with no screen involved. Twelve
 * posts by followed user 500 and one by unfollowed user 502 are added. The follow feed is then
 * read in two pages and the recommend feed once. Each loader takes a callback, which stores the
 * result in an AtomicReference, and idleUntil waits until it is set.
 */
package com.galleza.soulmatch.timeline;

import static com.cynorex.network.Looping.idleUntil;
import static org.junit.Assert.assertEquals;

import com.galleza.soulmatch.bean.TimelinePost;
import com.galleza.soulmatch.http.ApiPostList;
import com.galleza.soulmatch.viewmodel.TimelineViewModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import app.network.intercept.ApiResult;

/** The follow feed pages through the posts of the users I follow, the recommend feed shows everyone's. */
@RunWith(RobolectricTestRunner.class)
public class TimelineFeedTest {
    private TimelineServer stub;

    @Before
    public void setUp() throws Exception {
        stub = new TimelineServer(600);
    }

    @After
    public void tearDown() {
        stub.close();
    }

    private static List<String> texts(ApiResult<ApiPostList> page) {
        List<String> out = new ArrayList<>();
        for (TimelinePost p : page.getData().getList()) out.add(p.getPost().getContent().getText());
        return out;
    }

    @Test
    public void theFollowFeedLoadsPageAfterPageOfFollowedPosts() {
        // Posts are added oldest first, so a newest-first feed puts the twelfth post at the top.
        for (int i = 1; i <= 12; i++) stub.server.timeline().addPost(500, "第" + i + "条");
        stub.server.timeline().addPost(502, "陌生人的动态");
        stub.server.social().follow(600, 500);
        TimelineViewModel viewModel = new TimelineViewModel();

        AtomicReference<ApiResult<ApiPostList>> first = new AtomicReference<>();
        viewModel.loadFollowData(0, page -> { first.set(page); return null; });
        idleUntil(() -> first.get() != null);
        // The first page holds 10 of the 12 followed posts and reports that more remain.
        assertEquals(10, texts(first.get()).size());
        assertEquals("第12条", texts(first.get()).get(0));
        assertEquals(true, first.get().getData().hasMore());

        AtomicReference<ApiResult<ApiPostList>> second = new AtomicReference<>();
        // The second page is requested with the version the first load left in the view model, so
        // the two calls must run in this order. It returns the remaining two posts, 12 − 10, and
        // hasMore is false.
        viewModel.loadFollowData(viewModel.getNextFollowVersion(), page -> { second.set(page); return null; });
        idleUntil(() -> second.get() != null);
        assertEquals(List.of("第2条", "第1条"), texts(second.get()));
        assertEquals(false, second.get().getData().hasMore());

        AtomicReference<List<TimelinePost>> recommend = new AtomicReference<>();
        viewModel.loadRecommendData(list -> { recommend.set(list); return null; });
        idleUntil(() -> recommend.get() != null);
        // The recommend feed is not limited to followed users: the unfollowed user's post, added
        // last, comes first.
        assertEquals("陌生人的动态", recommend.get().get(0).getPost().getContent().getText());
    }
}
