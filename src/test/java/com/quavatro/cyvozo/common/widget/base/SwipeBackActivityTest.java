/*
 * Puts a screen holding one TextView inside HorizontalSwipeBackActivity and drags its
 * SwipeBackLayout with synthetic touches to check the edge-swipe rules. drag sends a down, five
 * evenly spaced moves and an up, then runs the main looper for one second so the slide finishes. A
 * drag from the left edge to 20% of the width slides back, a drag that starts mid-screen leaves
 * the page alone, and a drag to 60% carries the page a full width and finishes the screen.
 */
package com.quavatro.cyvozo.common.widget.base;

import android.app.Application;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavatro.cyvozo.common.widget.swipelayout.SwipeBackLayout;

import app.context.AppContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SwipeBackActivityTest {

    public static class Screen extends HorizontalSwipeBackActivity {
        TextView text;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            text = new TextView(this);
            text.setText("page");
            setContentView(text);
        }
    }

    @Before
    public void setUp() {
        // AppContext must hold the application before any screen is built, so it is set before
        // every test.
        AppContext.setApplication(RuntimeEnvironment.getApplication());
    }

    /**
     * Moves are at fromX + (toX − fromX)·i/5, 10 ms apart, and the up comes at 60 ms. For example,
     * from 2 to 600 on a 1000 px layout the moves land at 121.6, 241.2, 360.8, 480.4 and 600.
     */
    private static void drag(SwipeBackLayout layout, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        // Keeping y at the vertical middle makes the drag purely horizontal.
        float y = layout.getHeight() / 2f;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        for (int i = 1; i <= 5; i++) {
            float x = fromX + (toX - fromX) * i / 5;
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, toX, y, 0));
        // A second of looper time lets the slide back, or the slide out, finish before the
        // translation is read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void swipeFromEdgePastThresholdFinishesAndShortSwipeSlidesBack() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        SwipeBackLayout layout = screen.getSwipeBackLayout();
        // the window's content now sits inside the swipe layout
        assertSame(screen.getWindow().getDecorView(), layout.getParent());
        assertSame(screen.text, ((ViewGroup) layout.findViewById(android.R.id.content)).getChildAt(0));
        int width = layout.getWidth();
        assertTrue(width > 0);

        // The drag starts 2 px from the left edge. Since 20% slides back and 60% finishes, the
        // finish threshold lies between the two.
        drag(layout, 2, width * 0.2f);
        assertFalse(screen.isFinishing());
        assertEquals(0f, layout.getChildAt(0).getTranslationX(), 0.01f);

        // a drag that starts away from the edge does not move the page
        drag(layout, width / 2f, width);
        assertFalse(screen.isFinishing());

        drag(layout, 2, width * 0.6f);
        // A translation equal to the full width shows the page slid all the way out before the
        // screen finished.
        assertEquals(width, layout.getChildAt(0).getTranslationX(), 0.01f);
        assertTrue(screen.isFinishing());
    }
}
