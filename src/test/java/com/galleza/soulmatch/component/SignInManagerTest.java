/*
 * Robolectric test of the daily sign-in against a local ApiServer with RewardEndpoints installed.
 * setUp clears the dialog queue, points RetrofitManager's APP_HOST at the stub, logs in user UID
 * and warms up home. The test then wakes only the SignInManager components, opens HomeActivity and
 * follows the sign-in dialog through one click to the success dialog.
 */
package com.galleza.soulmatch.component;

import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.cynorex.network.RetrofitManager;
import com.galleza.localmeet.R;
import com.galleza.soulmatch.DialogQueueReset;
import com.galleza.soulmatch.HomeActivity;
import com.galleza.soulmatch.SignInDialog;
import com.galleza.soulmatch.SignInSuccessDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import app.component.BaseComponent;
import app.login.LoginManager;
import com.quavatro.cyvozo.entity.account.LoginResultModel;
import app.recycler.ComponentCenter;
import stubs.api.ApiServer;
import stubs.api.RewardEndpoints;

import static com.cynorex.network.Looping.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * A logged-in start asks the server for today's sign-in: the week pops up over the home screen and
 * signing records the day on the server and in the dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInManagerTest {
    /**
     * The same uid is used for the login and for reading the stub's signed days.
     */
    private static final int UID = 7301;
    private ApiServer server;
    private RewardEndpoints rewards;

    @Before
    public void setUp() throws Exception {
        DialogQueueReset.reset();
        server = new ApiServer().start();
        // install returns the endpoints, which are kept so the test can query the days signed on
        // the stub.
        rewards = new RewardEndpoints().install(server);
        // Maps the APP_HOST key to the stub's base URL, so Retrofit calls land on the stub.
        RetrofitManager.INSTANCE.updateParams(Collections.singletonMap("APP_HOST", server.baseUrl()), "APP_HOST");
        LoginResultModel result = new LoginResultModel();
        result.uid = UID;
        result.session = "s" + UID;
        // login must report success, or the test stops here.
        assertTrue(LoginManager.getInstance().login(result));
        DialogQueueReset.warmUpHome();
    }

    @After
    public void tearDown() {
        // Stops the server, logs out and clears the dialog queue again, so no dialog carries over
        // into another test.
        server.stop();
        LoginManager.getInstance().logout();
        DialogQueueReset.reset();
    }

    /**
     * Returns the first fragment of the given type whose view exists, or null, which lets it serve
     * as a wait condition.
     */
    private static <T extends Fragment> T shown(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null) return type.cast(f);
        }
        return null;
    }

    @Test
    public void theDailySignInShowsOnTheHomeScreenAndSigns() {
        // Only SignInManager components are told the user is ready; the others are left untouched.
        for (BaseComponent c : ComponentCenter.components) {
            if (c instanceof SignInManager) c.onUserReady();
        }
        FragmentActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idleUntil(() -> shown(home, SignInDialog.class) != null);
        SignInDialog dialog = shown(home, SignInDialog.class);
        TextView total = dialog.requireView().findViewById(R.id.signInText);
        TextView confirm = dialog.requireView().findViewById(R.id.signInConfirm);
        assertEquals("已累计签到 0 天", total.getText().toString());
        assertTrue(confirm.isEnabled());

        confirm.performClick();
        idleUntil(() -> shown(home, SignInSuccessDialog.class) != null);
        // One click records exactly one day on the stub, and the same dialog's count moves from 0
        // to 1.
        assertEquals(1, rewards.signedDays(UID));
        assertEquals("已累计签到 1 天", total.getText().toString());
        // Confirm is disabled once today has been signed.
        assertFalse(confirm.isEnabled());
        TextView days = shown(home, SignInSuccessDialog.class).requireView().findViewById(R.id.signInContent2);
        assertEquals("已经累计签到1天", days.getText().toString());
        assertTrue(SignInManager.Companion.getSignState().getValue());
    }
}
