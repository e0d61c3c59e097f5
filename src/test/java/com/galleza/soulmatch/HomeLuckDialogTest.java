package com.galleza.soulmatch;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.cynorex.network.RetrofitManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import stubs.api.ApiServer;

import static com.cynorex.network.Looping.idleUntil;

/**
 * Opening the home screen queues "greet several" among the start-up popups: the queue shows it
 * over the home screen when the server's fate list asks for it to pop.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeLuckDialogTest {
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        DialogQueueReset.reset();
        server = new ApiServer().start();
        RetrofitManager.INSTANCE.updateParams(Collections.singletonMap("APP_HOST", server.baseUrl()), "APP_HOST");
    }

    @After
    public void tearDown() {
        server.stop();
        DialogQueueReset.reset();
    }

    @Test
    public void theHomeScreenShowsGreetSeveralFromItsQueue() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class);
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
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
