/*
 * Robolectric test of DiscoverFragment hosted in a plain AppCompatActivity and served by a local
 * ApiServer, which RetrofitManager's APP_HOST points at. Fresco and RepositoryContextHolder are
 * set up before the fragment is added, and tearDown clears the holder's context again. The test
 * waits until the first sub-tab's list holds as many rows as the stub has users, then clicks the
 * voice-card entry.
 */
package com.galleza.soulmatch.discover;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cynorex.network.RetrofitManager;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.galleza.localmeet.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;

import app.context.AppContext;
import app.repository.RepositoryContextHolder;
import stubs.api.ApiServer;

import static com.cynorex.network.Looping.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Discover page: its first sub-tab lists the server's users; the voice-card entry opens the
 * feed screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DiscoverFragmentTest {
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        AppContext.setApplication(RuntimeEnvironment.getApplication());
        // Fresco must be initialised before any views using its drawees are inflated.
        Fresco.initialize(RuntimeEnvironment.getApplication());
        RepositoryContextHolder.setContext(RuntimeEnvironment.getApplication());
        server = new ApiServer().start();
        RetrofitManager.INSTANCE.updateParams(Collections.singletonMap("APP_HOST", server.baseUrl()), "APP_HOST");
    }

    @After
    public void tearDown() {
        server.stop();
        RepositoryContextHolder.setContext(null);
    }

    @Test
    public void listsTheServersUsersAndOpensTheVoiceCardFeed() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        DiscoverFragment page = new DiscoverFragment();
        // commitNow adds the page synchronously, so its views can be found at once.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        ViewPager pager = activity.findViewById(R.id.discoverViewPager);
        // The pager opens on the first sub-tab, which is the one holding the list.
        assertEquals(0, pager.getCurrentItem());
        int count = server.homeTabs().users().size();
        // The list and its adapter can appear only after the pager lays out, so each poll
        // null-checks both before comparing the item count.
        idleUntil(() -> {
            RecyclerView list = activity.findViewById(R.id.discoverRecyclerView);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == count;
        });

        activity.findViewById(R.id.discoverVoiceCardFeed).performClick();
        // Lets the click's work on the main looper run before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent feed = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.galleza.soulmatch.VoiceCardFeedActivity", feed.getComponent().getClassName());
    }
}
