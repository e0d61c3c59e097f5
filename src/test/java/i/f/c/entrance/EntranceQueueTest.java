/*
 * Builds EntranceQueue instances over a ComboViewHost whose lifecycle is RESUMED. Each entrance's
 * user is looked up through UserModelRepository against a local ApiServer, and the avatar and line
 * reach updateComboView. The queue shows the next entrance only after showNext is called, whether
 * the call comes from the test or from inside updateComboView. setUp routes APP_HOST to the server
 * and sets up the repository. tearDown stops the server, releases and closes the repository and
 * nulls its static singleton, so the next test builds a new one.
 */
package i.f.c.entrance;

import android.app.Application;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.cynorex.network.RetrofitManager;
import com.galleza.soulmatch.repository.user.UserModelRepository;
import com.galleza.soulmatch.repository.user.strategy.UserModelStrategy;
import com.galleza.soulmatch.repository.user.glue.UserModelRepositoryGlue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.combo.ComboViewHost;
import app.repository.RepositoryContextHolder;
import kotlin.Pair;
import stubs.api.ApiServer;

import static com.cynorex.network.Looping.idleUntil;
import static org.junit.Assert.assertEquals;

/**
 * "X joined the group": each entrance shows the user's avatar with its line, one at a time; the
 * next waits until the shown one has finished.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EntranceQueueTest {
    private ApiServer server;
    private UserModelRepository repository;

    @Before
    public void setUp() throws Exception {
        server = new ApiServer().start();
        // Requests through APP_HOST go to the local server, which serves the users put in each
        // test.
        RetrofitManager.INSTANCE.updateParams(Collections.singletonMap("APP_HOST", server.baseUrl()), "APP_HOST");
        RepositoryContextHolder.init(RuntimeEnvironment.getApplication());
        repository = UserModelRepository.Companion.get(RuntimeEnvironment.getApplication());
        repository.setUserStrategy(new UserModelStrategy(repository));
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        UserModelRepositoryGlue.release();
        repository.closeStore();
        // Clears the static repository field by reflection, so Companion.get in the next setUp
        // makes a fresh instance over a closed store.
        Field field = UserModelRepository.class.getDeclaredField("repository");
        field.setAccessible(true);
        field.set(null, null);
        RepositoryContextHolder.setContext(null);
    }

    @Test
    public void showsOneEntranceAtATime() throws Exception {
        server.users().put(20011, "Ann", 0, "1995-06-01", "ann.jpg");
        server.users().put(20012, "Bob", 1, "1993-03-01", "bob.jpg");
        // A copy-on-write list, because the view callback adds entries while the test thread reads
        // them.
        List<String> shown = new CopyOnWriteArrayList<>();
        EntranceQueue queue = queueShowingInto(shown);

        queue.enqueue(new Pair<>(20011, "Ann 进入了群聊"));
        idleUntil(() -> shown.size() == 1);
        queue.enqueue(new Pair<>(20012, "Bob 进入了群聊"));
        // The 200 ms sleep plus a single idle give a wrongly started second lookup time to finish;
        // the list must still hold only the first entrance.
        Thread.sleep(200);
        idleUntil(() -> true);
        assertEquals(List.of("ann.jpg|Ann 进入了群聊"), shown);

        // the first entrance has finished playing
        queue.showNext();
        idleUntil(() -> shown.size() == 2);
        assertEquals("bob.jpg|Bob 进入了群聊", shown.get(1));
    }

    @Test
    public void twoEntrancesArrivingTogetherShowOneAtATime() throws Exception {
        server.users().put(20015, "Eve", 0, "1995-06-01", "eve.jpg");
        server.users().put(20016, "Fay", 1, "1993-03-01", "fay.jpg");
        List<String> shown = new CopyOnWriteArrayList<>();
        EntranceQueue queue = queueShowingInto(shown);

        // the second arrives while the first user is still being looked up
        queue.enqueue(new Pair<>(20015, "Eve 进入了群聊"));
        // The second entrance is queued at once, while the first user's lookup may still be
        // running.
        queue.enqueue(new Pair<>(20016, "Fay 进入了群聊"));
        idleUntil(() -> !shown.isEmpty());
        Thread.sleep(200);
        idleUntil(() -> true);
        assertEquals(List.of("eve.jpg|Eve 进入了群聊"), shown);
    }

    @Test
    public void anEntranceTheViewCannotPlayHandsOnAndTheNextStillShows() {
        server.users().put(20013, "Cat", 0, "1995-06-01", "cat.jpg");
        server.users().put(20014, "Dan", 1, "1993-03-01", "dan.jpg");
        List<String> shown = new CopyOnWriteArrayList<>();
        LifecycleRegistry lifecycle = new LifecycleRegistry(() -> null);
        lifecycle.setCurrentState(Lifecycle.State.RESUMED);
        // A one-element array lets the anonymous host call showNext on the queue built in the same
        // statement.
        EntranceQueue[] queue = new EntranceQueue[1];
        // as GroupChatEnterGroupView does before its animation is loaded: nothing plays, the next is asked for
        queue[0] = new EntranceQueue(new ComboViewHost() {
            @Override
            public LifecycleOwner getLifeOwner() {
                return () -> lifecycle;
            }

            @Override
            public void updateComboView(String avatar, String content) {
                shown.add(avatar);
                // Calling showNext from inside updateComboView hands on at once, so the second
                // entrance shows without the test calling it.
                queue[0].showNext();
            }
        });

        queue[0].enqueue(new Pair<>(20013, "Cat 进入了群聊"));
        idleUntil(() -> shown.size() == 1);
        queue[0].enqueue(new Pair<>(20014, "Dan 进入了群聊"));
        idleUntil(() -> shown.size() == 2);
        // The second avatar shows as the second entry, so the hand-off did not drop or repeat an
        // entrance.
        assertEquals("dan.jpg", shown.get(1));
    }

    /** A queue on a resumed screen whose view notes each entrance shown as "avatar|line". */
    private static EntranceQueue queueShowingInto(List<String> shown) {
        // A RESUMED registry, since the queue shows entrances only through the host's lifecycle
        // owner.
        LifecycleRegistry lifecycle = new LifecycleRegistry(() -> null);
        lifecycle.setCurrentState(Lifecycle.State.RESUMED);
        return new EntranceQueue(new ComboViewHost() {
            @Override
            public LifecycleOwner getLifeOwner() {
                return () -> lifecycle;
            }

            @Override
            public void updateComboView(String avatar, String content) {
                shown.add(avatar + "|" + content);
            }
        });
    }
}
