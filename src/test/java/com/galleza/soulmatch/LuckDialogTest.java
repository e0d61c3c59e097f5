/*
 * Sets up a bare Application with the app context, Fresco, and a local ApiServer as Retrofit's
 * APP_HOST. It then gets a LuckDialog from the companion's check, which returns a Deferred that
 * the test awaits on the IO dispatcher. The dialog's rows are counted to learn how many users were
 * offered, and the first user is tapped away. After submit, the server's recorded greets must
 * cover every offered user except that one.
 */
package com.galleza.soulmatch;

import android.app.Application;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.cynorex.network.RetrofitManager;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.galleza.localmeet.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.context.AppContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Deferred;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;
import stubs.api.ApiServer;

import static com.cynorex.network.Looping.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Greet several users at once: the fate list the server offers becomes the dialog, every user
 * starts selected, a tap leaves one out, and the send greets the rest.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LuckDialogTest {
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        // @Config swaps in a plain Application, so the app context and Fresco are set up by hand
        // here.
        AppContext.setApplication(RuntimeEnvironment.getApplication());
        Fresco.initialize(RuntimeEnvironment.getApplication());
        server = new ApiServer().start();
        // APP_HOST points at the new server before each test, so both the fate list and the greets
        // go to it.
        RetrofitManager.INSTANCE.updateParams(Collections.singletonMap("APP_HOST", server.baseUrl()), "APP_HOST");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theFateListIsGreetedExceptTheUserTappedAway() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        @SuppressWarnings("unchecked")
        Deferred<LuckDialog> pending = (Deferred<LuckDialog>) LuckDialog.Companion.getCheck()
                .invoke(activity, CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()));
        // runBlocking waits for the Deferred on the IO dispatcher, keeping the main looper free
        // for the requests it drives.
        LuckDialog dialog = BuildersKt.runBlocking(Dispatchers.getIO(), (scope, c) -> pending.await(c));
        assertNotNull(dialog);
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();

        // rows of three users; leave the first user of the first row out
        ViewGroup group = dialog.parent.findViewById(R.id.luckGroupView);
        ViewGroup firstRow = (ViewGroup) group.getChildAt(0);
        int offered = 0;
        for (int i = 0; i < group.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) group.getChildAt(i);
            // The count assumes users alternate with one separator view, so a row of n users holds
            // 2n-1 children; five children give (5 + 1) / 2 = 3 users.
            offered += (row.getChildCount() + 1) / 2;
        }
        // Idling a simulated second before and after the tap lets delayed main-looper work run, so
        // the click acts on a settled dialog and its effect lands before submit.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        firstRow.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        dialog.parent.findViewById(R.id.luckSubmit).performClick();

        int expected = offered - 1;
        // The test waits on the server's count rather than the dialog, so it cannot pass before
        // the greet requests arrive.
        idleUntil(() -> server.homeTabs().greets().size() == expected);
        idleUntil(() -> !dialog.isAdded());
        List<Integer> greeted = new ArrayList<>();
        // Each greet record is an int array whose second element is the greeted user's id.
        for (int[] g : server.homeTabs().greets()) greeted.add(g[1]);
        // The first user the server lists is taken as the one shown in the first row's first slot.
        assertFalse(greeted.contains(server.homeTabs().users().get(0).id));
        assertEquals(expected, greeted.size());
    }
}
