/*
 * Sets up a social graph on a stub API server, logs in as user 40001 and observes three glue
 * streams, each bound to a started ComponentActivity as lifecycle owner, collecting every emission
 * into a list. The wait ends only when all three lists have a non-null latest value, and the
 * assertions read counts and the relation from those latest values. The server is shared by the
 * class through StartupHosts. tearDown logs out, resets the hosts and clears UserModelRepository's
 * static instance by reflection, so the next test starts with no repository.
 */
package app.user.friend;

import androidx.activity.ComponentActivity;

import com.cynorex.network.StartupHosts;
import com.galleza.soulmatch.repository.user.UserModelRepository;
import com.galleza.soulmatch.repository.user.UserOnlineWrapper;
import com.galleza.soulmatch.repository.user.UserRelationWrapper;
import com.galleza.soulmatch.repository.user.UserSocialWrapper;
import com.galleza.soulmatch.repository.user.glue.UserModelRepositoryGlue;
import com.quavatro.cyvozo.entity.account.LoginResultModel;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.login.LoginManager;
import stubs.api.ApiServer;

import static com.cynorex.network.Looping.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * After a login the online, social and relation strategies (AppRepositoryLifecycle) load another
 * user's online status, the own follower counts and the relation to the other from the API server.
 */
@RunWith(RobolectricTestRunner.class)
public class UserSocialStrategiesTest {
    private static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new ApiServer().start();
        StartupHosts.pointAt(server);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        StartupHosts.restore();
    }

    @After
    public void tearDown() throws Exception {
        LoginManager.getInstance().logout();
        StartupHosts.reset(server);
        Field field = UserModelRepository.class.getDeclaredField("repository");
        field.setAccessible(true);
        if (field.get(null) != null) ((UserModelRepository) field.get(null)).closeStore();
        // Clearing the static field makes the next test build a new repository instead of reusing
        // this one.
        field.set(null, null);
    }

    @Test
    public void onlineOwnCountsAndRelationComeFromTheServer() {
        StartupHosts.await(server);
        // 40001 and 40002 follow each other and 40003 follows 40001, so 40001 has 2 followers
        // (40002, 40003), 1 following (40002) and 1 mutual (40002), the counts asserted below.
        server.social().follow(40001, 40002);
        server.social().follow(40002, 40001);
        server.social().follow(40003, 40001);
        // Only 40002 is set online, the user whose online stream is observed.
        server.social().setOnline(40002, true);
        LoginResultModel result = new LoginResultModel();
        result.uid = 40001;
        result.session = "session-40001";
        assertTrue(LoginManager.getInstance().login(result));

        // setup drives the activity to resumed, so the lifecycle-bound observers are active and
        // receive values.
        ComponentActivity owner = Robolectric.buildActivity(ComponentActivity.class).setup().get();
        List<UserOnlineWrapper> online = new CopyOnWriteArrayList<>();
        List<UserSocialWrapper> social = new CopyOnWriteArrayList<>();
        List<UserRelationWrapper> relation = new CopyOnWriteArrayList<>();
        UserModelRepositoryGlue.getInstance(40002).observeOnline(owner, online::add);
        UserModelRepositoryGlue.getInstance(40001).observeSocial(owner, social::add);
        // The relation of 40001 towards 40002, expected to be "mutual" given the follows above.
        UserModelRepositoryGlue.getInstance(40001).observeRelations(40002, owner, relation::add);
        idleUntil(() -> last(online) != null && last(social) != null && last(relation) != null);

        // An online user reads as 1.
        assertEquals(1, last(online).online.getOnline());
        assertEquals(2, last(social).social.getNumFollower());
        assertEquals(1, last(social).social.getNumFollowing());
        assertEquals(1, last(social).social.getNumMutual());
        assertEquals("mutual", last(relation).relation.getRelation());
    }

    /**
     * The latest emission, or null before the first one; the wait condition relies on that null.
     */
    private static <T> T last(List<T> list) {
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }
}
