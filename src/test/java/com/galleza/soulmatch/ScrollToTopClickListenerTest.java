/*
 * Checks the click guard in ScrollToTopClickListener. A tap hides the button, and a second tap
 * straight after is ignored. After the main looper's clock moves on one second, a tap hides it
 * again.
 */
package com.galleza.soulmatch;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScrollToTopClickListenerTest {

    @Test
    public void repeatedTapIsDroppedUntilTheGuardIntervalPasses() {
        // The list and the button are given a real activity window to live in before the listener
        // is built.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView recycler = new RecyclerView(activity);
        recycler.setLayoutManager(new LinearLayoutManager(activity));
        View toTop = new View(activity);
        FrameLayout root = new FrameLayout(activity);
        root.addView(recycler);
        root.addView(toTop);
        activity.setContentView(root);
        ScrollToTopClickListener listener = new ScrollToTopClickListener(recycler, toTop);

        listener.onClick(toTop);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, toTop.getVisibility());

        // The test itself shows the button again, so the next assertion can tell whether the
        // second tap acted.
        toTop.setVisibility(View.VISIBLE);
        listener.onClick(toTop);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, toTop.getVisibility());

        // Advances the paused main looper's clock by one second without waiting in real time, so
        // the guard interval is no longer than that.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        listener.onClick(toTop);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, toTop.getVisibility());
    }
}
