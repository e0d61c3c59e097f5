/*
 * Pages the hall recommend list against a local ApiServer. setUp points RetrofitManager's APP_HOST
 * at the server, and page() runs one request through RetrofitManager. It waits on the main looper
 * until a callback stores the ApiResult, checks for code 0 and returns the data. The test fetches
 * page 1, then fetches page 2 starting from page 1's end member.
 */
package social.api;

import android.app.Application;

import com.cynorex.network.RetrofitManager;
import com.galleza.soulmatch.model.ApiHallRecommendBean;
import com.galleza.soulmatch.model.HallRecommendBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import app.network.intercept.ApiResult;
import kotlin.Unit;
import kotlinx.coroutines.CoroutineScopeKt;
import stubs.api.ApiServer;

import static com.cynorex.network.Looping.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HallApiTest {
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = new ApiServer().start();
        // Requests made after this go to the local server's base URL; tearDown stops that server.
        RetrofitManager.INSTANCE.updateParams(Collections.singletonMap("APP_HOST", server.baseUrl()), "APP_HOST");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @SuppressWarnings("unchecked")
    private ApiHallRecommendBean page(int page, String endMember) {
        AtomicReference<ApiResult<ApiHallRecommendBean>> got = new AtomicReference<>();
        // Both result lambdas store what they receive, so whichever of them RetrofitManager calls
        // ends the wait below. A failure then shows up as a non-zero code in the assertion.
        RetrofitManager.INSTANCE.request(HallApi.class,
                (api, c) -> HallApi.HallApiDefaults.recommendList(api, page, endMember, 0, c, 4, null),
                r -> { got.set((ApiResult<ApiHallRecommendBean>) r); return Unit.INSTANCE; },
                r -> { got.set((ApiResult<ApiHallRecommendBean>) r); return Unit.INSTANCE; },
                r -> Unit.INSTANCE, r -> Unit.INSTANCE, null, CoroutineScopeKt.MainScope(), "", null, null, false);
        idleUntil(() -> got.get() != null);
        assertEquals(0, got.get().getCode());
        return got.get().getData();
    }

    @Test
    public void recommendListPagesOnFromTheLastMember() {
        ApiHallRecommendBean first = page(1, null);
        // Page 1 carries 30 users, and its end member is the uid of the 30th user, at index 29.
        assertEquals(30, first.getUsers().size());
        HallRecommendBean last = first.getUsers().get(29);
        assertEquals(String.valueOf(last.getUid()), first.getEndMember());
        // the server's users have a birth but no age: the bean works it out
        assertTrue(last.getAge() > 18);

        ApiHallRecommendBean second = page(2, first.getEndMember());
        // Page 2 holds the rest of the server's users and starts at the uid right after page 1's
        // last. For example, with 45 users it has 15, the first being last.getUid() + 1.
        assertEquals(server.homeTabs().users().size() - 30, second.getUsers().size());
        assertEquals(last.getUid() + 1, second.getUsers().get(0).getUid());
    }
}
