/*
 * Uses a minimal subclass of CyvoZoBaseActivity, a screen with one button that has a click
 * listener, to check the base class's lifecycle work. While resumed, the screen is
 * ActivityTracker's current activity. After pause, stop and destroy, the tracker holds no current
 * activity and the button's listener has been removed. AppContext is given the application before
 * the screen is built.
 */
package com.quavatro.cyvozo.common.widget.base;

import android.app.Application;
import android.os.Bundle;
import android.widget.Button;

import org.junit.Test;
import app.context.AppContext;
import org.robolectric.RuntimeEnvironment;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import display.activity.ActivityTracker;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CyvoZoBaseActivityTest {

    public static class Screen extends CyvoZoBaseActivity {
        Button button;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            button = new Button(this);
            // The empty listener is there only so the final check can see it removed on destroy.
            button.setOnClickListener(v -> { });
            setContentView(button);
        }
    }

    @Test
    public void trackedWhileResumedAndLetGoWhenDestroyed() {
        AppContext.setApplication(RuntimeEnvironment.getApplication());
        ActivityController<Screen> controller = Robolectric.buildActivity(Screen.class).setup();
        Screen screen = controller.get();
        assertSame(screen, ActivityTracker.instance.getCurrentActivity());

        // The teardown calls run in the real lifecycle order, so the base class's handlers fire as
        // they would on a device.
        controller.pause().stop().destroy();
        assertNull(ActivityTracker.instance.getCurrentActivity());
        assertFalse(screen.button.hasOnClickListeners());
    }
}
