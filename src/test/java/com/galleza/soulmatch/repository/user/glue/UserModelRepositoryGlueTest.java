/*
 * Tests UserModelRepositoryGlue, which hands a user's model to observers through LiveData, against
 * an ApiServer reached through Retrofit's APP_HOST parameter. setUp starts the server, gives
 * RepositoryContextHolder the application and takes the repository singleton. Loads only work
 * after a test gives the repository a UserModelStrategy. tearDown releases the glue, closes the
 * store and clears the repository's static field by reflection. observe collects every value a
 * uid's LiveData emits, and each test waits until that list reaches the state it expects.
 */
package com.galleza.soulmatch.repository.user.glue;

import android.app.Application;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.LiveData;
import org.robolectric.RuntimeEnvironment;

import com.cynorex.network.RetrofitManager;
import com.galleza.soulmatch.repository.entity.UserModelEntity;
import com.galleza.soulmatch.repository.user.UserModelRepository;
import com.galleza.soulmatch.repository.user.UserModelWrapper;
import com.galleza.soulmatch.repository.user.strategy.UserModelStrategy;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.repository.RepositoryContextHolder;
import app.user.live.UserLiveDataHelper;
import stubs.api.ApiServer;

import static com.cynorex.network.Looping.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserModelRepositoryGlueTest {
    private ApiServer server;
    private UserModelRepository repository;

    @Before
    public void setUp() throws Exception {
        server = new ApiServer().start();
        RetrofitManager.INSTANCE.updateParams(Collections.singletonMap("APP_HOST", server.baseUrl()), "APP_HOST");
        RepositoryContextHolder.init(RuntimeEnvironment.getApplication());
        repository = UserModelRepository.Companion.get(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        UserModelRepositoryGlue.release();
        repository.closeStore();
        // Setting the private static field to null drops the instance closed above, so the next
        // test's setUp does not get it back.
        Field field = UserModelRepository.class.getDeclaredField("repository");
        field.setAccessible(true);
        field.set(null, null);
        RepositoryContextHolder.setContext(null);
    }

    /** Every value the user's LiveData gets, from now on. */
    private static List<UserModelWrapper> observe(int uid) {
        // A copy-on-write list is used because the observer adds to it while the wait conditions
        // index and stream over it, and such reads must not see it change mid-iteration.
        List<UserModelWrapper> got = new CopyOnWriteArrayList<>();
        LiveData<UserModelWrapper> live = UserModelRepositoryGlue.getInstance(uid).userModelLiveData();
        // observeForever needs no lifecycle owner, so the observer stays attached for the rest of
        // the test.
        live.observeForever(got::add);
        return got;
    }

    private static UserModelWrapper last(List<UserModelWrapper> got) {
        // The list must be non-empty, since get(-1) would throw, so callers check isEmpty first.
        return got.get(got.size() - 1);
    }

    @Test
    public void aUsersModelComesFromTheServerThroughTheGlue() {
        repository.setUserStrategy(new UserModelStrategy(repository));
        server.users().put(20001, "Ann", 0, "1995-06-01", "ann.jpg");
        List<UserModelWrapper> got = observe(20001);
        // Emitted values can be null after a failed load, so the wait is for a non-null last
        // value.
        idleUntil(() -> !got.isEmpty() && last(got) != null);
        UserModelWrapper wrapper = last(got);
        assertTrue(wrapper.isOK());
        assertEquals(20001, wrapper.getUser().uid);
        assertEquals("Ann", wrapper.getUser().nick);
        assertEquals("ann.jpg", wrapper.getUser().portrait);
        // age and sign come from the birth date
        assertTrue(wrapper.getUser().age > 20);
        // A birth date in early June gives the sign Gemini.
        assertEquals("双子座", wrapper.getUser().constellation);
    }

    @Test
    public void getUserOnceHandsOnTheFirstUserOnly() {
        repository.setUserStrategy(new UserModelStrategy(repository));
        server.users().put(20004, "Di", 0, "1991-02-02", "");
        // A hand-made LifecycleOwner set to RESUMED gives getUserOnce an active owner without
        // needing an activity.
        LifecycleOwner owner = new LifecycleOwner() {
            final LifecycleRegistry lifecycle = new LifecycleRegistry(this);

            @Override
            public Lifecycle getLifecycle() {
                return lifecycle;
            }
        };
        ((LifecycleRegistry) owner.getLifecycle()).setCurrentState(Lifecycle.State.RESUMED);
        List<UserModelWrapper> once = new CopyOnWriteArrayList<>();
        // getUserOnce should receive only the first loaded user, whose nick is Di.
        UserLiveDataHelper.getUserOnce(UserModelRepositoryGlue.getInstance(20004), owner, once::add);
        idleUntil(() -> !once.isEmpty());
        List<UserModelWrapper> all = observe(20004);
        idleUntil(() -> !all.isEmpty() && last(all) != null);

        UserModelEntity later = new UserModelEntity();
        later.uid = 20004;
        later.nick = "Di2";
        // Saving an entity with a new nick must push a further value to the forever-observer.
        // Waiting for that value proves the change was published before the once-list is checked
        // to still hold a single entry.
        repository.save(later);
        idleUntil(() -> all.stream().anyMatch(w -> w != null && "Di2".equals(w.getUser().nick)));
        assertEquals(1, once.size());
        assertEquals("Di", once.get(0).getUser().nick);
    }

    @Test
    public void beforeTheRepositoryIsSetUpNothingIsAskedAndNoUserComes() {
        // No strategy is set in this test, so the load cannot run even though the server knows the
        // user.
        server.users().put(20002, "Bo", 1, "1990-01-01", "");
        List<UserModelWrapper> got = observe(20002);
        // the load fails at once ("please init user repo first"): the observer is told, with no user
        idleUntil(() -> !got.isEmpty());
        assertNull(last(got));
        assertTrue(server.requests().isEmpty());
    }

    @Test
    public void aStoredUserStaysAndTakesTheServersErrorOnTheNextLoad() {
        // The test is skipped rather than failed when the ObjectBox store cannot be opened,
        // because the stored copy is what keeps the nick after the server error.
        Assume.assumeTrue("ObjectBox has no native library here", repository.getObjectbox() != null);
        repository.setUserStrategy(new UserModelStrategy(repository));
        server.users().put(20003, "Cy", 1, "1992-03-04", "");
        List<UserModelWrapper> got = observe(20003);
        idleUntil(() -> !got.isEmpty() && last(got) != null);
        // The stored user must already hold the nick Cy before the server forgets the user.
        idleUntil(() -> UserModelRepositoryGlue.getInstance(20003).peekUser() != null);
        assertEquals("Cy", UserModelRepositoryGlue.getInstance(20003).peekUser().nick);

        // With the user removed from the server, the refresh is answered with an error. The last
        // emitted wrapper must carry both the error message "user not found" and the stored user
        // Cy.
        server.users().remove(20003);
        UserModelRepositoryGlue.getInstance(20003).refreshUserModels();
        idleUntil(() -> last(got).isError());
        assertEquals("user not found", last(got).getError());
        assertEquals("Cy", last(got).getUser().nick);
    }
}
