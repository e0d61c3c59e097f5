/*
 * Runs the new-user package flow against a local ApiServer that has RewardEndpoints installed.
 * setUp resets the dialog queue, points APP_HOST at the server, and logs in uid 7302 before
 * warming up the home screen. The test asks the manager for the dialog, builds HomeActivity and
 * finds the dialog among the activity's fragments. It checks the shown counts and the server's
 * obtained mark, then closes the dialog and checks that showIfNeeded no longer brings it back.
 * tearDown stops the server, logs out and resets the queue.
 */
package unnamed;

import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.cynorex.network.RetrofitManager;
import com.galleza.localmeet.R;
import com.galleza.soulmatch.DialogQueueReset;
import com.galleza.soulmatch.HomeActivity;
import com.quavatro.cyvozo.entity.account.LoginResultModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import app.cache.SharedPrefs;
import app.login.LoginManager;
import stubs.api.ApiServer;
import stubs.api.RewardEndpoints;

import static com.cynorex.network.Looping.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The new-user package pops up over the home screen with what the server holds for the user, who
 * obtains it there; the app remembers it was offered.
 */
@RunWith(RobolectricTestRunner.class)
public class NewUserPackageManagerTest {
    private static final int UID = 7302;
    private ApiServer server;
    private RewardEndpoints rewards;

    @Before
    public void setUp() throws Exception {
        // Resetting before anything else gives this test an empty popup queue, even if an earlier
        // test left one filled.
        DialogQueueReset.reset();
        server = new ApiServer().start();
        rewards = new RewardEndpoints().install(server);
        RetrofitManager.INSTANCE.updateParams(Collections.singletonMap("APP_HOST", server.baseUrl()), "APP_HOST");
        LoginResultModel result = new LoginResultModel();
        result.uid = UID;
        result.session = "s" + UID;
        assertTrue(LoginManager.getInstance().login(result));
        DialogQueueReset.warmUpHome();
    }

    @After
    public void tearDown() {
        server.stop();
        LoginManager.getInstance().logout();
        DialogQueueReset.reset();
    }

    private static NewUserPackageDialog shown(FragmentActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // A fragment counts only once it has a view. An added dialog not yet laid out, or one
            // whose view is gone, is skipped, so shown returns null then.
            if (f instanceof NewUserPackageDialog && f.getView() != null) return (NewUserPackageDialog) f;
        }
        return null;
    }

    @Test
    public void thePackageShowsAndIsObtainedOnce() {
        // The server is set to hold 5 free messages and 2 free voice calls, and these numbers
        // appear after the * in the two count texts checked below.
        rewards.setPackage(5, 2);
        NewUserPackageManager.INSTANCE.requireShowDialog(1);
        FragmentActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idleUntil(() -> shown(home) != null);
        NewUserPackageDialog dialog = shown(home);
        assertEquals("免费消息*5", ((TextView) dialog.requireView().findViewById(R.id.txtFreeMsgCount)).getText().toString());
        assertEquals("免费语音通话*2", ((TextView) dialog.requireView().findViewById(R.id.txtFreeVoiceCount)).getText().toString());
        // The server already records the package as obtained before the action button is pressed,
        // so obtaining happens when the dialog shows, not on the click.
        assertTrue(rewards.packageObtained(UID));
        assertTrue(new SharedPrefs("new_user_package").getValue("has_trigger_user_package", false));

        dialog.requireView().findViewById(R.id.txtAction).performClick();
        idleUntil(() -> shown(home) == null);
        // once offered, the app asks no more
        NewUserPackageManager.INSTANCE.showIfNeeded(1);
        assertNull(shown(home));
    }
}
