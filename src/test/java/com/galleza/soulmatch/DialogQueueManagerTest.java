/*
 * Checks DialogQueueManager's ordering over a real HomeActivity. popup() builds a QueueDialogBean
 * whose builder returns an already-completed deferred holding either a DialogShower or null.
 * show() records "name@Activity" in shown, and setOnConfirmListener stores the close callback in
 * closers, so the test closes popups by invoking those callbacks in order. tearDown empties the
 * static queue between tests.
 */
package com.galleza.soulmatch;

import static com.cynorex.network.Looping.idleUntil;
import static org.junit.Assert.assertEquals;

import android.content.Intent;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.floatwindow.DialogShower;
import com.quavatro.cyvozo.mechanism.config.Pickles;
import app.floatwindow.QueueDialogBean;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.CompletableDeferredKt;
import safety.UserSafetyProtocolManager;

/**
 * Start-up popups wait in one queue over the home screen: lowest priority number first, the next
 * one only after the shown one is closed, and one whose builder yields nothing is skipped.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogQueueManagerTest {

    /**
     * Synchronized because the builder lambdas fill these lists from wherever the queue runs them,
     * while the test reads them.
     */
    private final List<String> shown = Collections.synchronizedList(new ArrayList<>());
    private final List<Function0<Unit>> closers = Collections.synchronizedList(new ArrayList<>());

    @After
    public void tearDown() {
        DialogQueueReset.reset();
        Pickles.getDefaultPickle().remove("PICKLE_KEY_USER_SAFETY_PROTOCOL_IS_SHOW0");
    }

    private QueueDialogBean popup(int priority, String name) {
        // A null name completes the deferred with null, which is the case the queue must skip.
        return new QueueDialogBean(priority, (activity, scope) -> CompletableDeferredKt.CompletableDeferred(name == null ? null : new DialogShower() {
            @Override
            public void show() {
                shown.add(name + "@" + activity.getClass().getSimpleName());
            }

            @Override
            public void setOnConfirmListener(Function0<Unit> confirmAction) {
                closers.add(confirmAction);
            }
        }));
    }

    @Test
    public void showsOnePopupAtATimeOverTheHomeScreenInPriorityOrder() throws Exception {
        // the home screen's own first popup, the safety protocol, was accepted before
        UserSafetyProtocolManager.getInstance().markShown();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class);
        Robolectric.buildActivity(HomeActivity.class, intent).setup();

        // Nothing is showing yet, so the first popup queued is shown at once.
        DialogQueueManager.INSTANCE.enqueue(popup(5, "sign-in"));
        idleUntil(() -> shown.size() == 1);
        DialogQueueManager.INSTANCE.enqueue(popup(3, "gift"));
        // Priority 1 would come first, but its builder yields nothing.
        DialogQueueManager.INSTANCE.enqueue(popup(1, null));
        DialogQueueManager.INSTANCE.enqueue(popup(2, "package"));
        // The sleep and idle give the queue a chance to show something too early. Only the first
        // popup may be showing until it is closed.
        Thread.sleep(100);
        idleUntil(() -> true);
        assertEquals(List.of("sign-in@HomeActivity"), shown);

        // Closing sign-in lets the queue move on. Priority 1 yields nothing and is skipped, then 2
        // ("package") shows, and after its close 3 ("gift") shows.
        closers.get(0).invoke();
        idleUntil(() -> shown.size() == 2);
        closers.get(1).invoke();
        idleUntil(() -> shown.size() == 3);
        assertEquals(List.of("sign-in@HomeActivity", "package@HomeActivity", "gift@HomeActivity"), shown);
        // The last popup is closed so the queue ends with nothing showing.
        closers.get(2).invoke();
    }
}
