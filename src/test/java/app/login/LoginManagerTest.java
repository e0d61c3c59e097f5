/*
 * Drives the shared LoginManager singleton under Robolectric. To imitate a restart, the tests set
 * its in-memory login result and login type caches to null, so the getters have to return what was
 * saved earlier. A listener records each afterLogin and afterLogout together with the uid the
 * manager reports at that moment, which fixes when the uid changes relative to the callbacks.
 * Because the instance outlives each test, setUp clears the caches and attaches the listener, and
 * tearDown detaches it.
 */
package app.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.entity.account.LoginResultModel;
import com.quavatro.cyvozo.entity.account.LoginTypeModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import app.context.AppContext;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoginManagerTest {

    /**
     * The same instance in every test of the class, so its fields carry over unless setUp resets
     * them.
     */
    private final LoginManager manager = LoginManager.getInstance();
    private final List<String> events = new ArrayList<>();
    private final LoginListener listener = new LoginListenerAdapter() {
        @Override
        public void afterLogin() {
            // The uid is read inside the callback, so the event string shows whether the uid is
            // already set at afterLogin and already cleared at afterLogout.
            events.add("login uid=" + manager.getUid());
        }

        @Override
        public void afterLogout() {
            events.add("logout uid=" + manager.getUid());
        }
    };

    @Before
    public void setUp() {
        AppContext.setApplication(RuntimeEnvironment.getApplication());
        // Only the cached values are nulled, so each test starts from what storage holds rather
        // than from what an earlier test left in memory.
        manager.loginResultStore.value = null;
        manager.loginTypeStore.value = null;
        manager.addListener(listener);
    }

    @After
    public void tearDown() {
        manager.removeListener(listener);
    }

    private static LoginResultModel result(int uid, String session) {
        LoginResultModel result = new LoginResultModel();
        result.uid = uid;
        result.session = session;
        // first_login is always true here; the isFirstLogin check after the simulated restart
        // depends on it.
        result.first_login = true;
        return result;
    }

    @Test
    public void loginIsKeptAcrossRestartAndLogoutKeepsTheRememberedAccount() {
        // A uid of 0 is refused: login returns false and no afterLogin event is recorded.
        assertFalse(manager.login(result(0, "s1")));
        assertTrue(events.isEmpty());

        manager.saveLoginType(new LoginTypeModel("login_type_phone", "13800000000"));
        assertTrue(manager.login(result(1001, "s1")));
        UserModel user = new UserModel();
        user.id = 1001;
        user.nick = "nick";
        assertTrue(manager.updateUser(user));

        // A restart finds the state in storage only.
        manager.loginResultStore.value = null;
        manager.loginTypeStore.value = null;
        assertTrue(manager.isLoggedIn());
        assertTrue(manager.isFirstLogin());
        assertEquals(1001, manager.getUid());
        assertEquals("s1", manager.getSession());
        // The expected login name is the nick given to updateUser, not the phone number saved with
        // the login type.
        assertEquals("nick", manager.getLoginType().loginName);

        // After logout the session reads as an empty string, and with the cache nulled again the
        // phone login type is still found and marked phone-validated.
        manager.logout();
        assertFalse(manager.isLoggedIn());
        assertEquals("", manager.getSession());
        manager.loginTypeStore.value = null;
        LoginTypeModel remembered = manager.getLoginType();
        assertNotNull(remembered);
        assertTrue(remembered.isPhoneValidated());
        // logout uid=0 shows the uid is already cleared when afterLogout fires, while afterLogin
        // saw 1001.
        assertEquals("[login uid=1001, logout uid=0]", events.toString());
    }

    @Test
    public void logoutDropsALoginTypeNoAccountWasFilledIn() {
        // The account name is empty here; unlike the phone type above, this login type is expected
        // to be gone after logout.
        manager.saveLoginType(new LoginTypeModel("login_type_wx", ""));
        manager.login(result(1002, "s2"));
        manager.logout();
        manager.loginTypeStore.value = null;
        assertNull(manager.getLoginType());
    }
}
