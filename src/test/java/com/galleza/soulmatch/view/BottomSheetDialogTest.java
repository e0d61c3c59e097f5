/*
 * Runs a bottom sheet under Robolectric through a subclass that fills its content frame with one
 * text row. The test checks that show puts the sheet on screen with that content built. It then
 * checks that a tap on cancel calls the listener set through setOnConfirmListener and removes the
 * sheet. The main looper is idled after each step because showing and dismissing only run once the
 * posted work is drained.
 */
package com.galleza.soulmatch.view;

import android.app.Application;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Unit;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BottomSheetDialogTest {

    /**
     * Smallest concrete sheet: buildContent is the hook that fills the frame, and one child is
     * enough for the content check to prove it ran.
     */
    public static class Sheet extends BottomSheetDialog {
        public Sheet(FragmentActivity activity) {
            super(activity);
        }

        @Override
        public void buildContent(FrameLayout parent) {
            TextView item = new TextView(parent.getContext());
            item.setText("item");
            parent.addView(item);
        }
    }

    @Test
    public void sheetShowsAndCancelDismissesIt() {
        // setup drives the activity through create, start and resume, so the sheet is shown from a
        // live activity.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Sheet sheet = new Sheet(activity);
        // AtomicBoolean gives the lambda a mutable flag it can capture.
        AtomicBoolean dismissed = new AtomicBoolean();
        sheet.setOnConfirmListener(() -> {
            dismissed.set(true);
            return Unit.INSTANCE;
        });
        sheet.show();
        // show only queues its work, so the looper is drained before the showing state and the
        // content are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(sheet.isDialogShowing());
        assertTrue(sheet.content.getChildCount() > 0);

        sheet.cancel.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dismissed.get());
        // The extra second of clock time lets any timed part of the dismissal finish, so isAdded
        // reflects the end state.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertFalse(sheet.isAdded());
    }
}
