/*
 * Walks the account cancellation screen with a user that SignedUpUserRule signs up on its stub
 * server. The cancel button starts disabled and is enabled by ticking the agreement; pressing it
 * shows a two-button dialog whose confirm button sends the cancellation. The test waits until
 * LoginManager reports logged out, then checks the switcher's second child, the started login
 * activity and the server's status for the uid.
 */
package com.galleza.soulmatch;

import static com.cynorex.network.Looping.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ViewSwitcher;

import com.galleza.localmeet.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quavatro.cyvozo.base.ui.dialog.InkeDialogTwoButton;
import com.quavatro.tenon.login.ui.dialog.LoginDialogActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.login.LoginManager;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * A logged-in user ticks the notice, confirms, and the account is cancelled on the server; the app
 * logs out and opens the login sheet.
 */
@RunWith(RobolectricTestRunner.class)
public class UserCancellationActivityTest {

    @Rule
    public final SignedUpUserRule user = new SignedUpUserRule();

    @Test
    public void cancellingDeletesTheAccountLogsOutAndOpensTheLoginSheet() throws Exception {
        // signUp returns the new uid, used at the end to ask the server about that account.
        int uid = user.signUp("k-13800000000");
        UserCancellationActivity activity = Robolectric.buildActivity(UserCancellationActivity.class).setup().get();
        assertFalse(activity.findViewById(R.id.cancellation).isEnabled());
        activity.findViewById(R.id.agreement).performClick();
        // Runs the work posted by the click before the enabled state is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.findViewById(R.id.cancellation).isEnabled());

        activity.findViewById(R.id.cancellation).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The cast relies on the latest dialog being the confirm dialog the cancel click just
        // showed.
        InkeDialogTwoButton confirm = (InkeDialogTwoButton) ShadowDialog.getLatestDialog();
        confirm.confirmButton.performClick();
        // Logout has not happened by the time the click returns, so the test polls for it.
        idleUntil(() -> !LoginManager.getInstance().isLoggedIn());

        assertEquals(1, ((ViewSwitcher) activity.findViewById(R.id.switcher)).getDisplayedChild());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginDialogActivity.class.getName(), next.getComponent().getClassName());
        // Asks the stub server directly over HTTP, outside the app's own client, for the uid's
        // status.
        JsonObject status = JsonParser.parseString(new OkHttpClient().newCall(new Request.Builder()
                .url(user.server.baseUrl() + "api/user/status?id=" + uid).build()).execute().body().string()).getAsJsonObject();
        // The test expects error code 1003 for the uid once its account is cancelled.
        assertEquals(1003, status.get("dm_error").getAsInt());
    }
}
