/*
 * Runs the Hall fragment inside a bare AppCompatActivity against a local stub API server, idling
 * the main looper until its grid fills, then checks what the cards show and what they open. setUp
 * points Retrofit's APP_HOST at the stub server and sets the application, the image pipeline and
 * the repository context. tearDown stops the server and clears that context. The tests cover the
 * first page, a refresh through play(), a cached first page shown once the server is stopped, and
 * an empty user list.
 */
package com.galleza.soulmatch.hall;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.cynorex.network.RetrofitManager;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.galleza.soulmatch.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Collections;

import app.context.AppContext;
import app.repository.RepositoryContextHolder;
import stubs.api.ApiServer;

import static com.cynorex.network.Looping.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HallFragmentTest {
    /**
     * A new server is started for each test, so a route that one test replaces never reaches the
     * next.
     */
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        AppContext.setApplication(RuntimeEnvironment.getApplication());
        Fresco.initialize(RuntimeEnvironment.getApplication());
        RepositoryContextHolder.setContext(RuntimeEnvironment.getApplication());
        server = new ApiServer().start();
        // This runs before any test adds its fragment, so the grid's first request already goes to
        // this test's server.
        RetrofitManager.INSTANCE.updateParams(Collections.singletonMap("APP_HOST", server.baseUrl()), "APP_HOST");
    }

    @After
    public void tearDown() {
        server.stop();
        RepositoryContextHolder.setContext(null);
    }

    @Test
    public void gridShowsTheServersUsersAndACardOpensTheProfile() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new HallFragment()).commitNow();
        RecyclerView grid = activity.findViewById(R.id.recyclerView);
        // the banner row, then the first page of 30 users
        idleUntil(() -> grid.getAdapter().getItemCount() == 31);
        // Scrolling and idling lays out the first user card; without that,
        // findViewHolderForAdapterPosition can return null.
        grid.scrollToPosition(1);
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView.ViewHolder card = grid.findViewHolderForAdapterPosition(1);
        // The expected nick is the server's first user, which sits at adapter position 1, right
        // after the banner row.
        String firstNick = server.homeTabs().users().get(0).nick;
        assertEquals(firstNick, ((TextView) card.itemView.findViewById(R.id.txtName)).getText().toString());

        card.itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric only records the intent the click asked to start, and getNextStartedActivity
        // returns it without launching the screen.
        Intent profile = shadowOf(activity).getNextStartedActivity();
        // the profile screen comes with its part; the card names it
        assertEquals("com.galleza.soulmatch.UserInfoActivity", profile.getComponent().getClassName());
        // The default of 0 makes the check fail when the extra is missing, unless the server's
        // first id is itself 0.
        assertEquals(server.homeTabs().users().get(0).id, profile.getIntExtra("user_id", 0));
    }

    /** Shown again (play), the Hall refreshes: page 1 with the last end_member, which lists the first users again. */
    @Test
    public void theHallShownAgainListsTheFirstPageAgain() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        HallFragment hall = new HallFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, hall).commitNow();
        RecyclerView grid = activity.findViewById(R.id.recyclerView);
        SmartRefreshLayout refresh = activity.findViewById(R.id.refreshLayout);
        idleUntil(() -> grid.getAdapter().getItemCount() == 31);

        hall.play();
        // Each poll moves the main looper clock on by 100 ms so delayed refresh work can run.
        // Polling ends once the recommend list has been requested twice (the first load plus the
        // refresh) and the refresh layout has finished.
        idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return Collections.frequency(server.requests(), "GET /api/hall/recommend_list") == 2 && !refresh.isRefreshing();
        });
        grid.scrollToPosition(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(server.homeTabs().users().get(0).nick,
                ((TextView) grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.txtName)).getText().toString());
    }

    @Test
    public void theFirstPageIsCachedAndShownNextTimeWhenTheServerFails() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new HallFragment()).commitNow();
        RecyclerView grid = activity.findViewById(R.id.recyclerView);
        idleUntil(() -> grid.getAdapter().getItemCount() == 31);
        // the cache is written off the main thread
        String key = String.valueOf(app.login.UserManager.ins().getUid());
        // The server may be stopped only after the entry is non-empty; otherwise the second
        // fragment could find nothing to show.
        idleUntil(() -> !new app.cache.SharedPrefs("mainTabCache").getValue(key, "").isEmpty());
        // With the server down, the second fragment's request fails, so its 30 users can only come
        // from the cache; homeTabs() still reads the server's data after stop.
        server.stop();

        AppCompatActivity again = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        again.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new HallFragment()).commitNow();
        RecyclerView cached = again.findViewById(R.id.recyclerView);
        // the cached users, whether the failed request left its banner row before them or not
        idleUntil(() -> userRows(cached) == 30);
        // View type 0 marks a user row, as in userRows. If position 0 is a user row, there is no
        // banner and the first user is at 0; otherwise it is at 1.
        int first = cached.getAdapter().getItemViewType(0) == 0 ? 0 : 1;
        cached.scrollToPosition(first);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder card = cached.findViewHolderForAdapterPosition(first);
        assertEquals(server.homeTabs().users().get(0).nick,
                ((TextView) card.itemView.findViewById(R.id.txtName)).getText().toString());
    }

    /** A Hall with no one to recommend says so, with its refresh, instead of an empty grid. */
    @Test
    public void anEmptyHallShowsTheNoOneView() {
        // For this test only, the recommend route answers with result code 0 and an empty users
        // array.
        server.route("GET", "/api/hall/recommend_list", r -> {
            JsonObject data = new JsonObject();
            data.add("users", new JsonArray());
            return ApiServer.json(ApiServer.result(0, "", data));
        });
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new HallFragment()).commitNow();
        View loading = activity.findViewById(R.id.loadingView);
        // The loading view leaving VISIBLE marks the end of the request, so the no-one view must
        // be visible by then.
        idleUntil(() -> loading.getVisibility() != View.VISIBLE);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.discoverError).getVisibility());
    }

    /**
     * Counts the adapter rows of view type 0. For example, a banner row plus 30 users counts 30.
     */
    private static int userRows(RecyclerView grid) {
        int users = 0;
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            if (grid.getAdapter().getItemViewType(i) == 0) users++;
        }
        return users;
    }
}
