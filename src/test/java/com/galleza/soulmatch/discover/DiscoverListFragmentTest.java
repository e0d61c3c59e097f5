/*
 * Robolectric tests of the Discover list pages, DiscoverListFragment and DiscoverNearByFragment.
 * Each page is added inside a Host fragment in an activity from ProfileDialogsTest, so it has a
 * parent fragment to read from. A local ApiServer serves recommendations through RetrofitManager's
 * APP_HOST, and some tests replace its /api/user/recommend_v2 handler with their own. setUp
 * installs Fresco and the repository context; tearDown stops the server, clears the context and
 * resets LocationComponent's static last location by reflection. The tests cover row content, the
 * nearby query's coordinates, a detach and attach of the nearby view, and opening the chat with a
 * user already greeted.
 */
package com.galleza.soulmatch.discover;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.cynorex.network.RetrofitManager;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.galleza.soulmatch.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import app.context.AppContext;
import com.galleza.soulmatch.IMMessageListActivity;
import com.galleza.soulmatch.model.MessageModelKt;
import com.galleza.soulmatch.view.ProfileDialogsTest;
import app.recycler.SMLocation;
import com.galleza.soulmatch.base.LocationComponent;
import com.google.gson.JsonObject;
import app.repository.RepositoryContextHolder;
import stubs.api.ApiServer;
import stubs.api.HomeTabsApi;

import static com.cynorex.network.Looping.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DiscoverListFragmentTest {
    private ApiServer server;

    /** Stands where DiscoverFragment holds its sub-tabs: the list reads its ViewModel from the parent. */
    public static class Host extends Fragment {
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle state) {
            FrameLayout frame = new FrameLayout(inflater.getContext());
            // The frame gets android.R.id.custom so that show() can place the page into it through
            // the child fragment manager.
            frame.setId(android.R.id.custom);
            return frame;
        }
    }

    @Before
    public void setUp() throws Exception {
        AppContext.setApplication(RuntimeEnvironment.getApplication());
        Fresco.initialize(RuntimeEnvironment.getApplication());
        RepositoryContextHolder.setContext(RuntimeEnvironment.getApplication());
        server = new ApiServer().start();
        RetrofitManager.INSTANCE.updateParams(Collections.singletonMap("APP_HOST", server.baseUrl()), "APP_HOST");
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        RepositoryContextHolder.setContext(null);
        // the setter keeps a stored location against null
        Field field = LocationComponent.class.getDeclaredField("lastLocation");
        // lastLocation is static, since it is set with a null target. Writing null straight into
        // it keeps one test's location out of the next.
        field.setAccessible(true);
        field.set(null, null);
    }

    private AppCompatActivity show(Fragment page) {
        // a BaseActivity, as the home screen is: a greeting is sent only from one
        AppCompatActivity activity = Robolectric.buildActivity(ProfileDialogsTest.Host.class).setup().get();
        // The host is committed first, so its frame exists before the child transaction targets
        // it.
        Host host = new Host();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, host).commitNow();
        host.getChildFragmentManager().beginTransaction().add(android.R.id.custom, page).commitNow();
        return activity;
    }

    @Test
    public void listShowsTheServersRecommendedUsers() {
        AppCompatActivity activity = show(new DiscoverListFragment());
        RecyclerView list = activity.findViewById(R.id.discoverRecyclerView);
        // no gender chosen and no user known: every user of the server, nearest first
        int count = server.homeTabs().users().size();
        // Each poll compares the adapter's count with the number of users the stub serves.
        idleUntil(() -> list.getAdapter().getItemCount() == count);
        // One more idle lets the visible rows bind before row 0 is read.
        shadowOf(Looper.getMainLooper()).idle();

        HomeTabsApi.User nearest = server.homeTabs().users().get(0);
        // Picks the user with the smallest distance. Because the comparison is strict, on a tie
        // the earliest user in the stub's list is kept. Row 0 must show that user's nick.
        for (HomeTabsApi.User u : server.homeTabs().users()) if (u.distance < nearest.distance) nearest = u;
        TextView name = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.discoverListName);
        assertEquals(nearest.nick, name.getText().toString());
    }

    /** A user the server sends with a null job: the row shows the age line. */
    @Test
    public void aUserWithANullJobShowsTheAgeLine() {
        // A body with a single user whose job is sent as JSON null.
        byte[] body = ("{\"dm_error\":0,\"error_msg\":\"\",\"data\":{\"users\":"
                + "[{\"id\":10001,\"nick\":\"小明\",\"gender\":0,\"age\":20,\"job\":null}]}}").getBytes(StandardCharsets.UTF_8);
        // Replaces the stub's recommend route with this fixed body for this test only.
        server.route("GET", "/api/user/recommend_v2", r -> new ApiServer.Response(200, "application/json; charset=utf-8", body));
        AppCompatActivity activity = show(new DiscoverListFragment());
        RecyclerView list = activity.findViewById(R.id.discoverRecyclerView);
        // Waits until row 0 is bound with this user's nick, so the age field below is read from
        // the right row.
        idleUntil(() -> list.findViewHolderForAdapterPosition(0) != null && "小明".contentEquals(
                ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.discoverListName)).getText()));
        TextView age = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.discoverListAge);
        // The age of 20 in the body becomes the row's age text.
        assertEquals("20岁", age.getText().toString());
    }

    @Test
    public void nearbyAsksWithTheLastLocation() {
        // Latitude and longitude are given as strings; the other six fields are empty.
        LocationComponent.setLastLocation(new SMLocation("31.2", "121.5", "", "", "", "", "", ""));
        // Both location permissions are granted before the page opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);
        // The stub's handler fills this list while the waiting test reads it, so a concurrent list
        // is used.
        List<Map<String, String>> asked = new CopyOnWriteArrayList<>();
        server.route("GET", "/api/user/recommend_v2", r -> {
            asked.add(r.query);
            // Answers success with empty data, since only the request's query matters here.
            return ApiServer.json(ApiServer.result(0, "", new JsonObject()));
        });
        show(new DiscoverNearByFragment());
        idleUntil(() -> !asked.isEmpty());
        // The first request carries the stored coordinates in the latitude and longitude query
        // parameters.
        assertEquals("31.2", asked.get(0).get("latitude"));
        assertEquals("121.5", asked.get(0).get("longitude"));
    }

    /** The pager rebuilds a page's view: the nearby list comes back with its own layout manager, no crash. */
    @Test
    public void nearbyComesBackWhenItsViewIsRebuilt() {
        DiscoverNearByFragment page = new DiscoverNearByFragment();
        show(page);
        // Detaching and then attaching destroys the page's view and builds it again, as a pager
        // does.
        page.getParentFragmentManager().beginTransaction().detach(page).commitNow();
        page.getParentFragmentManager().beginTransaction().attach(page).commitNow();
        RecyclerView list = page.requireView().findViewById(R.id.discoverRecyclerView);
        // The rebuilt view must have a layout manager again.
        assertNotNull(list.getLayoutManager());
    }

    /**
     * Waits for a launch, consumes it, and checks that it is the chat screen for the given uid.
     */
    private static void assertChatWith(AppCompatActivity activity, int uid) {
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(IMMessageListActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(uid, chat.getIntExtra(IMMessageListActivity.EXTRA_UID, 0));
    }

    /** A user greeted on another screen: the row's 搭讪 is answered 1025 and opens the chat, as its 私聊 then does. */
    @Test
    public void aGreetedUsersRowOpensTheChat() {
        AppCompatActivity activity = show(new DiscoverListFragment());
        RecyclerView list = activity.findViewById(R.id.discoverRecyclerView);
        idleUntil(() -> list.getAdapter().getItemCount() > 0 && list.findViewHolderForAdapterPosition(0) != null);
        DiscoverListFragment.DiscoverItemHolder row = (DiscoverListFragment.DiscoverItemHolder) list.findViewHolderForAdapterPosition(0);
        // Greets the first row's user from outside the list, as another screen would.
        MessageModelKt.sendTeaseGift(row.getUserId(), false, 0);
        // Waits until the stub has recorded exactly that one greeting.
        idleUntil(() -> server.homeTabs().greets().size() == 1);

        // The same button now opens the chat instead of sending a greeting.
        row.getTease().performClick();
        assertChatWith(activity, row.getUserId());
        // After that, the button's label switches to 私聊.
        idleUntil(() -> "私聊".equals(row.getTeaseText().getText().toString()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // past the fast-click guard
        // The second click opens the chat for the same uid again.
        row.getTease().performClick();
        assertChatWith(activity, row.getUserId());
    }
}
