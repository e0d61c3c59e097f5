/*
 * Routes deep links through RouterComponent from a plain activity and checks which screen each one
 * opens, then drives the home screen's first pager tab, the Hall, against a stub API server. setUp
 * points Retrofit and HostConfig at the server and registers the router's check modules and
 * routes. tearDown stops the server and clears the hosts, the repository context and the dialog
 * queue. A second test opens the Hall's search dialog and finds a user by id.
 */
package com.galleza.soulmatch.hall;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cynorex.network.RetrofitManager;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.galleza.localmeet.R;
import com.galleza.soulmatch.DialogQueueReset;
import com.galleza.soulmatch.HomeActivity;
import com.galleza.soulmatch.search.SearchUserDialog;
import com.galleza.soulmatch.RouterComponent;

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
import app.floatwindow.MainPagerAdapter;
import app.repository.RepositoryContextHolder;
import app.serviceinfo.HostConfig;
import stubs.api.ApiServer;

import static com.cynorex.network.Looping.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The hometab and onlinelist routes land on the home screen and the online list; the home screen's
 * first tab is the Hall, filled from the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HomeHallTabTest {
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        AppContext.setApplication(RuntimeEnvironment.getApplication());
        Fresco.initialize(RuntimeEnvironment.getApplication());
        RepositoryContextHolder.setContext(RuntimeEnvironment.getApplication());
        server = new ApiServer().start();
        RetrofitManager.INSTANCE.updateParams(Collections.singletonMap("APP_HOST", server.baseUrl()), "APP_HOST");
        // the host check passes on when the app host is known
        HostConfig.getInstance().appHost = server.baseUrl().substring(0, server.baseUrl().length() - 1);
        // The test host gets the same value, so the host check matches whichever of the two it
        // reads.
        HostConfig.getInstance().appTestHost = HostConfig.getInstance().appHost;
        new RouterComponent().registerCheckModules();
        new RouterComponent().registerRoutes();
    }

    @After
    public void tearDown() {
        server.stop();
        RepositoryContextHolder.setContext(null);
        HostConfig.getInstance().appHost = null;
        HostConfig.getInstance().appTestHost = null;
        DialogQueueReset.reset();
    }

    /**
     * Runs the router, idles the main looper so the result can be posted, and requires the
     * LiveData to hold TRUE. It returns the intent started from the given activity, which is null
     * if nothing was started.
     */
    private Intent route(Activity from, String link) {
        LiveData<Boolean> result = RouterComponent.Companion.router(from, link, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Boolean.TRUE, result.getValue());
        return shadowOf(from).getNextStartedActivity();
    }

    @Test
    public void theHometabRouteOpensTheHomeScreenWhoseHallShowsTheServersUsers() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Intent online = route(from, "localmeet://app?pname=onlinelist");
        assertEquals("com.galleza.soulmatch.UserOnlineTipActivity", online.getComponent().getClassName());

        Intent home = route(from, "localmeet://app?pname=hometab&tab=hall");
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // The home screen is built from the routed intent, so its tab extra is in effect when the
        // pager's current item is checked.
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
        ViewPager pager = activity.findViewById(R.id.homeViewPager);
        assertEquals(0, pager.getCurrentItem());
        MainPagerAdapter adapter = (MainPagerAdapter) pager.getAdapter();
        assertTrue(adapter.getFragment(0) instanceof HallFragment);

        // requireView succeeds here because the activity was fully set up, which created the
        // pager's first fragment view.
        RecyclerView grid = adapter.getFragment(0).requireView().findViewById(R.id.recyclerView);
        // the banner row, then the first page of 30 users
        idleUntil(() -> grid.getAdapter().getItemCount() == 31);
    }

    @Test
    public void theHallsSearchEntryFindsAUserById() {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        MainPagerAdapter adapter = (MainPagerAdapter) ((ViewPager) activity.findViewById(R.id.homeViewPager)).getAdapter();
        // The search entry opens a dialog fragment. If the loop below finds none, dialog stays
        // null and the next use of it throws.
        adapter.getFragment(0).requireView().findViewById(R.id.search).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        SearchUserDialog dialog = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof SearchUserDialog) dialog = (SearchUserDialog) f;
        }
        // The sixth server user's id is typed as the keyword, so the match is a user other than
        // the first.
        String uid = String.valueOf(server.homeTabs().users().get(5).id);
        ((EditText) dialog.parent.findViewById(R.id.search_keyword)).setText(uid);
        // Advancing one second lets any delay between typing and searching pass.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView results = dialog.parent.findViewById(R.id.search_user_list);
        // the one user, then the "no more" footer
        idleUntil(() -> results.getAdapter().getItemCount() == 2);
        // Measuring and laying out at 1080×1920 gives the list a size, so row 0 has a view holder
        // to read.
        results.measure(0, 0);
        results.layout(0, 0, 1080, 1920);
        TextView found = results.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.search_user_item_uid);
        // contains is used rather than equals, so the check holds even when the uid view shows
        // text around the number.
        assertTrue(found.getText().toString().contains(uid));
    }
}
