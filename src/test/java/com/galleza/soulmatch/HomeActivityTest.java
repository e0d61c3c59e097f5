/*
 * Robolectric tests that drive the home screen's tab pager and read where it lands through
 * homeViewPager.getCurrentItem. The pager can be moved by a tab click, by the launch intent's
 * "tab" extra, by a bundle posted to RouterComponent's static backward LiveData, or by an intent
 * from HomeActivity.Launcher. The asserts pin the indexes: main is 0, message is 1 and Discover is
 * 3. Tests that need a signed-up user go through signedUpHome, which signs up with the rule and
 * points RetrofitManager at the rule's stub server before the activity is built. tearDown resets
 * the shared LiveData and the dialog queue between tests.
 */
package com.galleza.soulmatch;

import static com.cynorex.network.Looping.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import androidx.viewpager.widget.ViewPager;

import com.cynorex.network.RetrofitManager;
import com.galleza.localmeet.R;
import com.galleza.soulmatch.link.LinkMatchActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

import permission.PermissionHelper;

/**
 * The home screen opens on the tab its launcher names and switches when a caller asks through
 * RouterComponent.backward; the page shown is loaded (its pause()).
 */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /**
     * Gives each test a signed-up user with its own stub server; signedUpHome and the
     * stranger-sync test read the recorded requests from user.server.
     */
    @Rule
    public final SignedUpUserRule user = new SignedUpUserRule();

    /** The request stays in the static LiveData: leave one the home screen ignores. */
    @After
    public void tearDown() {
        // Replacing the value matters because a LiveData hands its latest value to each new
        // observer, so a later test's home screen would otherwise receive this test's bundle when
        // it starts.
        RouterComponent.Companion.getBackward().setValue(new Bundle());
        // Empties the start-up popup queue that building HomeActivity fills, so the next test does
        // not begin with popups still pending.
        DialogQueueReset.reset();
    }

    /**
     * Sign-up and the host change must come before setup(), which runs onCreate through onResume,
     * so any request the screen makes then already reaches the rule's server.
     */
    private ActivityController<HomeActivity> signedUpHome(String phoneKey) throws Exception {
        user.signUp(phoneKey);
        // Points APP_HOST at the rule's stub server, which is what makes requests such as
        // recv_strangers show up in user.server.requests().
        RetrofitManager.INSTANCE.updateParams(Collections.singletonMap("APP_HOST", user.server.baseUrl()), "APP_HOST");
        return Robolectric.buildActivity(HomeActivity.class).setup();
    }

    @Test
    public void discoverHasItsTabWhoseMatchButtonStartsAMatchAndTheDiscoverLinksLandOnIt() throws Exception {
        // Grants the audio permissions before the screen is built; the match button is expected to
        // start LinkMatchActivity in this state.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionHelper.audioPermissions);
        ActivityController<HomeActivity> controller = signedUpHome("k-13800000041");
        HomeActivity home = controller.get();
        ViewPager pager = home.findViewById(R.id.homeViewPager);
        home.findViewById(R.id.homeTabDiscover).performClick();
        assertEquals(3, pager.getCurrentItem());
        home.findViewById(R.id.discoverMatchVoice).performClick();
        // The start comes later, so the test polls with peek, which leaves the intent queued, and
        // then takes it off the queue with getNextStartedActivity.
        idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals(LinkMatchActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        // the JS bridge's discoverlist asks for INDEX 0 with a SUB_INDEX of Discover's pager
        pager.setCurrentItem(0);
        // The pager is reset to 0 first, so landing on 3 proves that the request switched tabs.
        // INDEX 0 with SUB_INDEX 1 still ends on page 3, with discoverViewPager on 1, so INDEX is
        // not used as the page here.
        Bundle bundle = new Bundle();
        bundle.putInt("REQUEST_CODE", 1000);
        bundle.putInt("INDEX", 0);
        bundle.putInt("SUB_INDEX", 1);
        RouterComponent.Companion.getBackward().setValue(bundle);
        // Idling runs any work the screen posts after setValue has reached its observer.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, pager.getCurrentItem());
        assertEquals(1, ((ViewPager) home.findViewById(R.id.discoverViewPager)).getCurrentItem());

        // the empty gift wall's button
        pager.setCurrentItem(0);
        // The Launcher's intent is only recorded by the shadow application. newIntent then
        // delivers that intent to the running activity, which must move the pager from 0 back to
        // 3.
        new HomeActivity.Launcher(home, "discover").start();
        controller.newIntent(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(3, pager.getCurrentItem());
    }

    @Test
    public void showingDiscoverSyncsTheStrangers() throws Exception {
        HomeActivity home = signedUpHome("k-13800000042").get();
        // Setup alone must not sync strangers; only showing Discover sends the request, and it
        // arrives asynchronously, hence the idleUntil.
        assertFalse(user.server.requests().contains("GET /api/v2/message/recv_strangers"));
        home.findViewById(R.id.homeTabDiscover).performClick();
        idleUntil(() -> user.server.requests().contains("GET /api/v2/message/recv_strangers"));
    }

    @Test
    public void opensOnTheNamedTabAndSwitchesWhenAsked() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class);
        intent.putExtra("tab", "message");
        // This test builds the screen with no sign-up and no server, only the "tab" extra
        // "message", which opens page 1.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, intent).setup();
        ViewPager pager = controller.get().findViewById(R.id.homeViewPager);
        assertEquals(1, pager.getCurrentItem());

        Bundle bundle = new Bundle();
        bundle.putInt("REQUEST_CODE", 1000);
        // With INDEX 2 and no SUB_INDEX, the pager lands on page 2 itself.
        bundle.putInt("INDEX", 2);
        RouterComponent.Companion.getBackward().setValue(bundle);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, pager.getCurrentItem());

        // A tab click switches pages synchronously, so this assert needs no looper idle.
        controller.get().findViewById(R.id.homeTabMain).performClick();
        assertEquals(0, pager.getCurrentItem());
    }
}
