/*
 * Checks that opening the follow list and then the fans list each sends its own request to the
 * local ApiServer for the logged-in user 850. Before either screen opens, the setup stores user
 * 851 and the follow links 850 to 851 and 852 to 850. The teardown logs out and stops the server
 * through ProfileTestServer.
 */
package com.galleza.soulmatch.profile;

import static com.cynorex.network.Looping.idleUntil;
import com.galleza.soulmatch.FansListActivity;
import com.galleza.soulmatch.FollowListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.api.ApiServer;

/** The follow and fans lists ask the server for the user's followings and fans as they open. */
@RunWith(RobolectricTestRunner.class)
public class FollowListTest {

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = ProfileTestServer.start(850);
        server.users().put(851, "小新", 0, "2000-02-02", "");
        server.social().follow(850, 851);
        server.social().follow(852, 850);
    }

    @After
    public void tearDown() {
        ProfileTestServer.stop(server);
    }

    @Test
    public void theListsLoadTheUsersFollowingsAndFans() {
        Robolectric.buildActivity(FollowListActivity.class).setup();
        // The test passes once the recorded requests include the followings path. The list
        // contents themselves are never asserted.
        idleUntil(() -> server.requests().stream().anyMatch(r -> r.contains("relation/followings")));
        Robolectric.buildActivity(FansListActivity.class).setup();
        idleUntil(() -> server.requests().stream().anyMatch(r -> r.contains("relation/fans")));
    }
}
