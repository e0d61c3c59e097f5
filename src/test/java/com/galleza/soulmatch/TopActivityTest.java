/*
 * Calls the suspend function getTopActivity from Java with a hand-made Continuation and checks
 * that it suspends while no home activity is set, then resumes with the foreground activity once a
 * home value is announced. resumeWith stores whatever it receives in an AtomicReference, which the
 * test reads after idling the main looper.
 */
package com.galleza.soulmatch;

import android.app.Application;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import com.galleza.soulmatch.base.AppStateComponent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import static com.cynorex.network.Looping.idleUntil;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TopActivityTest {

    @After
    public void tearDown() {
        // Resets shared dialog-queue state after each test so it cannot carry into the next.
        DialogQueueReset.reset();
    }

    @Test
    public void beforeHomeIsUpTheTopActivityWaitsForItThenGivesTheForegroundOne() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Clearing the home activity first is what makes the call below suspend instead of
        // returning at once.
        AppStateComponent.Companion.getHomeActivity().setValue(null);
        AppStateComponent.Companion.setForegroundActivity(activity);
        AtomicReference<Object> top = new AtomicReference<>();
        Object now = GlobalUtilKt.getTopActivity(new Continuation<FragmentActivity>() {
            @Override
            public CoroutineContext getContext() {
                return EmptyCoroutineContext.INSTANCE;
            }

            @Override
            public void resumeWith(Object result) {
                top.set(result);
            }
        });
        // A suspend function hands the COROUTINE_SUSPENDED marker to a direct caller when it
        // cannot finish yet; the real result later arrives through resumeWith.
        assertSame(IntrinsicsKt.getCOROUTINE_SUSPENDED(), now);
        shadowOf(Looper.getMainLooper()).idle();
        // Even with the looper drained nothing has been delivered, so the call is still waiting.
        assertNull(top.get());

        // the home activity announces itself (here already gone), and the waiting caller resumes
        AppStateComponent.Companion.getHomeActivity().setValue(new WeakReference<>(null));
        // Resumption can arrive after further looper work, so the test polls instead of asserting
        // right away.
        idleUntil(() -> top.get() != null);
        assertSame(activity, top.get());
    }
}
