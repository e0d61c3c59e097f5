/*
 * Each test starts logged in as uid 5151, with a LoginRouter registered and the home screen warmed
 * up. It then builds HomeActivity and waits on its popup queue. tearDown clears the stored
 * shown-flag for that uid, logs out and resets the queue, so the two tests can run in either
 * order.
 */
package safety;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.cynorex.network.Looping.idleUntil;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.galleza.localmeet.R;
import com.galleza.soulmatch.DialogQueueReset;
import com.galleza.soulmatch.HomeActivity;
import com.galleza.soulmatch.safety.ui.UserSafetyProtocolDialog;
import com.quavatro.cyvozo.entity.account.LoginResultModel;
import com.quavatro.cyvozo.mechanism.config.Pickles;
import com.quavatro.tenon.login.ui.dialog.LoginDialogActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.lib.common.service.router.login.LoginRouter;
import app.login.LoginManager;
import app.login.api.LoginNavigatorImpl;
import lib.base.kit.business.router.ServiceProvider;

/**
 * A logged-in user reaching home is shown the safety protocol once: accepting keeps it away for
 * that user, declining logs out to the login sheet.
 */
@RunWith(RobolectricTestRunner.class)
public class UserSafetyProtocolTest {

    @Before
    public void setUp() throws Exception {
        LoginResultModel result = new LoginResultModel();
        // 5151 is also the suffix of the pickle key that tearDown removes, so the two must change
        // together.
        result.uid = 5151;
        result.session = "s5151";
        assertTrue(LoginManager.getInstance().login(result));
        // getService throws IllegalStateException when nothing is registered, and only then is a
        // LoginNavigatorImpl registered, so a router registered earlier in the process is kept.
        try {
            ServiceProvider.getService(LoginRouter.class);
        } catch (IllegalStateException none) {
            ServiceProvider.register(LoginRouter.class, () -> new LoginNavigatorImpl(null, null));
        }
        DialogQueueReset.warmUpHome();
    }

    @After
    public void tearDown() {
        // The default pickle is held for the process.
        Pickles.getDefaultPickle().remove("PICKLE_KEY_USER_SAFETY_PROTOCOL_IS_SHOW5151");
        LoginManager.getInstance().logout();
        DialogQueueReset.reset();
    }

    /** The protocol waits in the home screen's popup queue: until it shows or the queue is through. */
    private UserSafetyProtocolDialog openHome() {
        ShadowDialog.reset();
        Robolectric.buildActivity(HomeActivity.class).setup();
        // Waiting for either condition means that a dialog which never comes ends the wait once
        // the queue is idle, instead of hanging the test.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null || DialogQueueReset.idle());
        // getLatestDialog is null when nothing showed, and the second openHome in
        // acceptingShowsItOnlyOnce relies on that null; the ShadowDialog.reset above keeps an
        // earlier dialog from being returned.
        return (UserSafetyProtocolDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void acceptingShowsItOnlyOnce() {
        UserSafetyProtocolDialog dialog = openHome();
        assertTrue(dialog.isShowing());
        assertEquals("http://web.example/protocol/index.html#/userAgreement", shadowOf(dialog.webView).getLastLoadedUrl());
        // The right button accepts: it closes the dialog, and the null from the next openHome
        // shows the protocol is not queued again for this uid.
        dialog.findViewById(R.id.btn_dialog_right).performClick();
        assertFalse(dialog.isShowing());
        assertNull(openHome());
    }

    @Test
    public void decliningLogsOutToTheLoginSheet() {
        UserSafetyProtocolDialog dialog = openHome();
        // The cancel button declines: afterwards the user is logged out and the next started
        // activity is the login sheet.
        dialog.findViewById(R.id.btn_cancel).performClick();
        assertFalse(LoginManager.getInstance().isLoggedIn());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginDialogActivity.class.getName(), next.getComponent().getClassName());
    }
}
