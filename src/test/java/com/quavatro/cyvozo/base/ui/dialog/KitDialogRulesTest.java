/*
 * Checks when the countdown and loading dialogs close. setUp sends RxJava's computation scheduler
 * to a TestScheduler, so countdown ticks happen only when tick moves virtual time forward. tick
 * then idles the main looper, so updates posted back to the UI run before the asserts. tearDown
 * removes the hook, so other tests get the real scheduler. The loading-dialog test shows that
 * dismiss after the activity finishes still reaches the custom listener, and that showing after
 * the finish does nothing.
 */
package com.quavatro.cyvozo.base.ui.dialog;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class KitDialogRulesTest {
    private Activity activity;
    /**
     * JUnit builds a new test instance per test, so each test gets a fresh clock at time zero.
     */
    private final TestScheduler clock = new TestScheduler();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        RxJavaHooks.setOnComputationScheduler(s -> clock);
    }

    @After
    public void tearDown() {
        RxJavaHooks.setOnComputationScheduler(null);
    }

    /**
     * Even tick(0) matters: the scheduler runs actions already due, such as a countdown's first
     * emission, and the looper then applies them.
     */
    private void tick(long seconds) {
        clock.advanceTimeBy(seconds, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void countDownButtonCountsEachSecondAndClosesAtZero() {
        InkeDialogCountDownOneButton dialog = new InkeDialogCountDownOneButton(activity);
        dialog.setButtonText("知道了");
        // With 3 seconds the label reads (3s) at time 0 and (2s) after one second. After two more
        // seconds, three in all, the dialog has closed and released its subscription.
        dialog.setCountDownSeconds(3);
        dialog.show();

        tick(0);
        assertEquals("知道了(3s)", dialog.confirmButton.getText().toString());
        tick(1);
        assertEquals("知道了(2s)", dialog.confirmButton.getText().toString());
        assertTrue(dialog.isShowing());
        tick(2);
        assertFalse(dialog.isShowing());
        assertNull(dialog.subscription);
    }

    @Test
    public void countDownStopsWhenDismissedEarly() {
        InkeDialogCountDownOneButton dialog = new InkeDialogCountDownOneButton(activity);
        dialog.setButtonText("好");
        dialog.show();
        // No count is set, so the default applies. Reading (4s) after one second means it started
        // at five.
        tick(1);
        assertEquals("好(4s)", dialog.confirmButton.getText().toString());

        dialog.dismiss();
        // Ticking past the time the count would have ended leaves the label unchanged, which shows
        // dismiss stopped the timer.
        tick(5);
        assertEquals("好(4s)", dialog.confirmButton.getText().toString());
    }

    @Test
    public void loadingDialogSkipsFinishingActivityButAlwaysReportsDismiss() {
        LoadingDialog dialog = new LoadingDialog(activity);
        AtomicInteger dismissed = new AtomicInteger();
        dialog.setCustomDismissListener(dismissed::incrementAndGet);

        dialog.show();
        assertTrue(dialog.isShowing());
        // The activity finishes before the dismiss call, which sends dismiss down its
        // finishing-activity path.
        activity.finish();
        dialog.dismiss();
        // the window goes with the activity; the listener still hears the call
        assertTrue(dialog.isShowing());
        assertEquals(1, dismissed.get());

        // A dialog shown for an activity that has already finished never becomes visible.
        LoadingDialog late = new LoadingDialog(activity);
        late.show();
        assertFalse(late.isShowing());
    }
}
