/*
 * Checks, against a stub API server set as APP_HOST in RetrofitManager, that
 * UserModelRepositoryGlue loads another user's model only while someone is logged in. Users are
 * observed through LiveData with observeForever into lists, and the test loops until the latest
 * emission meets its condition. After logout a new load must emit null without the server seeing
 * another request. tearDown logs out, stops the server and uses reflection to close and clear
 * UserModelRepository's static repository, so the next test builds a fresh one.
 */
package app.repository;

import androidx.lifecycle.LiveData;

import com.cynorex.network.RetrofitManager;
import com.galleza.soulmatch.repository.user.UserModelRepository;
import com.galleza.soulmatch.repository.user.UserModelWrapper;
import com.galleza.soulmatch.repository.user.glue.UserModelRepositoryGlue;
import com.quavatro.cyvozo.entity.account.LoginResultModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.login.LoginManager;
import stubs.api.ApiServer;

import static com.cynorex.network.Looping.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The app (InKeApplication, ComponentCenter) started; a login reaches AppRepositoryLifecycle.onLogin. */
@RunWith(RobolectricTestRunner.class)
public class AppRepositoryLifecycleTest {
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = new ApiServer().start();
        RetrofitManager.INSTANCE.updateParams(Collections.singletonMap("APP_HOST", server.baseUrl()), "APP_HOST");
    }

    @After
    public void tearDown() throws Exception {
        LoginManager.getInstance().logout();
        server.stop();
        Field field = UserModelRepository.class.getDeclaredField("repository");
        field.setAccessible(true);
        // The static field is null if no repository was built; only an existing one has its store
        // closed before the field is cleared.
        if (field.get(null) != null) ((UserModelRepository) field.get(null)).closeStore();
        field.set(null, null);
    }

    private static List<UserModelWrapper> observe(int uid) {
        // A copy-on-write list, so reading it in the wait condition never conflicts with an
        // emission being added.
        List<UserModelWrapper> got = new CopyOnWriteArrayList<>();
        LiveData<UserModelWrapper> live = UserModelRepositoryGlue.getInstance(uid).userModelLiveData();
        live.observeForever(got::add);
        return got;
    }

    @Test
    public void afterALoginTheGlueLoadsUsersFromTheServerAndAfterLogoutNoMore() {
        server.users().put(30002, "Eve", 0, "1996-07-08", "eve.jpg");
        LoginResultModel result = new LoginResultModel();
        result.uid = 30001;
        result.session = "session-30001";
        assertTrue(LoginManager.getInstance().login(result));

        List<UserModelWrapper> got = observe(30002);
        // Waits past any null emitted before the load finishes; only a non-null latest value ends
        // the wait.
        idleUntil(() -> !got.isEmpty() && got.get(got.size() - 1) != null);
        assertEquals("Eve", got.get(got.size() - 1).getUser().nick);

        // logout takes the strategies away with the repository: a new load fails at once
        LoginManager.getInstance().logout();
        // The request count is taken before the second observe; the same count afterwards shows
        // the failed load never reached the server.
        int asked = server.requests().size();
        List<UserModelWrapper> after = observe(30003);
        idleUntil(() -> !after.isEmpty());
        assertNull(after.get(after.size() - 1));
        assertEquals(asked, server.requests().size());
    }
}
