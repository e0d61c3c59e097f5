package com.galleza.soulmatch;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.cynorex.network.RetrofitManager;
import com.galleza.localmeet.R;
import com.galleza.soulmatch.safety.ui.UserSafetyProtocolDialog;
import com.quavatro.cyvozo.mechanism.config.Pickles;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import stubs.api.ApiServer;

import static com.cynorex.network.Looping.idleUntil;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * Opening the home screen queues "greet several" among the start-up popups: the queue shows it
 * over the home screen when the server's fate list asks for it to pop, once the safety protocol
 * before it is closed.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeLuckDialogTest {
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        DialogQueueReset.reset();
        server = new ApiServer().start();
        RetrofitManager.INSTANCE.updateParams(Collections.singletonMap("APP_HOST", server.baseUrl()), "APP_HOST");
        DialogQueueReset.warmUpHome();
    }

    @After
    public void tearDown() {
        server.stop();
        DialogQueueReset.reset();
        Pickles.getDefaultPickle().remove("PICKLE_KEY_USER_SAFETY_PROTOCOL_IS_SHOW0");
    }

    @Test
    public void theHomeScreenShowsGreetSeveralFromItsQueue() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class);
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        // the safety protocol comes first; greet-several waits in the queue until it is closed
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof UserSafetyProtocolDialog);
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertFalse(server.requests().contains("GET /api/user/fatelist"));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_right).performClick();
        AtomicReference<LuckDialog> shown = new AtomicReference<>();
        idleUntil(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f instanceof LuckDialog) shown.set((LuckDialog) f);
            }
            return shown.get() != null;
        });
        shown.get().dismiss();
    }
}
