/*
 * Checks with Robolectric that the shared touch listener hides the soft keyboard on a press but
 * leaves it up on a move, and reports neither event as consumed. The keyboard is shown first
 * through the shadowed InputMethodManager, so each assertion reads its visibility right after one
 * event.
 */
package com.galleza.soulmatch.family.search;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HideKeyboardOnRefreshTouchTest {

    @Test
    public void touchDownHidesKeyboardButMoveDoesNot() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EditText input = new EditText(activity);
        activity.setContentView(input);
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(input, 0);

        // The move goes first, so the visibility check after it shows that the move alone left the
        // keyboard up.
        boolean consumed = HideKeyboardOnRefreshTouch.INSTANCE.onTouch(input, event(MotionEvent.ACTION_MOVE));
        assertTrue(shadowOf(imm).isSoftInputVisible());

        // The two results are OR-ed, so the final assertFalse fails if either call returned true.
        consumed |= HideKeyboardOnRefreshTouch.INSTANCE.onTouch(input, event(MotionEvent.ACTION_DOWN));
        assertFalse(shadowOf(imm).isSoftInputVisible());
        assertFalse(consumed);
    }

    /**
     * Builds an event at (0, 0) with no meta state, using the same uptime for its down time and
     * its event time.
     */
    private static MotionEvent event(int action) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, 0f, 0f, 0);
    }
}
