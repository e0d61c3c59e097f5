/*
 * Checks that an empty HorizontalRecyclerView, placed in a parent inside a live activity, does not
 * claim an ACTION_DOWN. A false result from dispatchTouchEvent leaves the gesture to the parent.
 */
package com.quavatro.cyvozo.base.ui.recycleview;

import android.app.Activity;
import android.app.Application;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HorizontalRecyclerViewTest {

    @Test
    public void aTouchOnAListWithoutItemsIsLeftToTheParent() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        HorizontalRecyclerView list = new HorizontalRecyclerView(activity);
        parent.addView(list);
        activity.setContentView(parent);

        // The down lands at (10, 10) with zero down and event times and no meta state; there are
        // no items under it.
        assertFalse(list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0)));
    }
}
