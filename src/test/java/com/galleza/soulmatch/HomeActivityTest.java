package com.galleza.soulmatch;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import androidx.viewpager.widget.ViewPager;

import com.galleza.localmeet.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The home screen opens on the tab its launcher names and switches when a caller asks through
 * RouterComponent.backward.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /** The request stays in the static LiveData: leave one the home screen ignores. */
    @After
    public void tearDown() {
        RouterComponent.Companion.getBackward().setValue(new Bundle());
        DialogQueueReset.reset();
    }

    @Test
    public void opensOnTheNamedTabAndSwitchesWhenAsked() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class);
        intent.putExtra("tab", "message");
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, intent).setup();
        ViewPager pager = controller.get().findViewById(R.id.homeViewPager);
        assertEquals(1, pager.getCurrentItem());

        Bundle bundle = new Bundle();
        bundle.putInt("REQUEST_CODE", 1000);
        bundle.putInt("INDEX", 2);
        RouterComponent.Companion.getBackward().setValue(bundle);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, pager.getCurrentItem());

        controller.get().findViewById(R.id.homeTabMain).performClick();
        assertEquals(0, pager.getCurrentItem());
    }
}
