package com.galleza.soulmatch;

import com.galleza.soulmatch.base.AppStateComponent;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.Collection;

/**
 * The home screen queues its start-up popups in the static DialogQueueManager: a test that opens
 * it leaves the queue waiting for a top activity or a shown popup; this empties it for the next.
 */
public final class DialogQueueReset {
    /** True once the queue has shown or skipped all it was given. */
    public static boolean idle() {
        try {
            Field idle = DialogQueueManager.class.getDeclaredField("idle");
            idle.setAccessible(true);
            return idle.getBoolean(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Opens and closes the home screen once with the queue held, then empties it: a cold test JVM
     * spends seconds on the main thread building it, longer than the queue's 3 s wait for a popup.
     */
    public static void warmUpHome() throws ReflectiveOperationException {
        Field idle = DialogQueueManager.class.getDeclaredField("idle");
        idle.setAccessible(true);
        idle.setBoolean(null, false);
        Robolectric.buildActivity(HomeActivity.class).setup().pause().stop().destroy();
        reset();
    }

    public static void reset() {
        try {
            Field queue = DialogQueueManager.class.getDeclaredField("dialogQueue");
            queue.setAccessible(true);
            ((Collection<?>) queue.get(null)).clear();
            Field idle = DialogQueueManager.class.getDeclaredField("idle");
            idle.setAccessible(true);
            idle.setBoolean(null, true);
            // the queue shows on the home screen a previous test may have left referenced
            AppStateComponent.Companion.getHomeActivity().setValue(null);
            AppStateComponent.Companion.setForegroundActivity(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
